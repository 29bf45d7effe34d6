/*
 * Builds flight paths for the paper airplane as cubic Bézier curves fitted inside a view frustum.
 * The constructor turns the field of view, aspect and near/far distances into near and far
 * half-extents. It then has the subclass load four control points and folds in the Bernstein
 * matrix, so each curve point is a single matrix-vector product. getInstance picks one of six
 * subclasses at random. getGestureParam maps time t through the subclass easing to u and returns
 * position, tangent and a subclass-defined up vector.
 */
package com.oppo.liveweather.paperairplanemodel;

import android.opengl.Matrix;
import android.renderscript.Float4;
import android.renderscript.Matrix4f;

import java.util.Random;

public abstract class PathEngine {
    
    private static final String TAG = "PathEngine";
    private static final boolean DEBUG = false;
    private static final Random mRandGen = new Random();
    
    private enum PathPattern {
        PATH_0,
        PATH_1,
        PATH_2,
        PATH_3,
        PATH_4,
        PATH_5,
        ;
    }
    
    private static final int CURVE_PATTERN = 6;
    private static final PathPattern[] mPathPattern = {
        PathPattern.PATH_0,
        PathPattern.PATH_1,
        PathPattern.PATH_2,
        PathPattern.PATH_3,
        PathPattern.PATH_4,
        PathPattern.PATH_5,
    };
    
    /**
     * Cubic Bernstein coefficients in column-major order; after the multiply, the columns hold the
     * u³, u², u and constant terms. With this layout u = 0 yields the last loaded control point
     * and u = 1 the first.
     */
    private static final Matrix4f TRANSFORMATION = new Matrix4f(new float[] {
                    1.0f,           -3.0f,            3.0f,    -1.0f,
                    0.0f,           3.0f,            -6.0f,   3.0f,
                    0.0f,           0.0f,            3.0f,    -3.0f,
                    0.0f,           0.0f,            0.0f,    1.0f
    });
    
    protected float mNearHalfWidth;
    protected float mNearHalfHeight;
    protected float mNearZ;
    protected float mFarHalfWidth;
    protected float mFarHalfHeight;
    protected float mFarZ;
    
    protected final Matrix4f mControlVertices;

    protected PathEngine(FlyBoundConfig config) {
        float h = 0.0f;
        // A fovy of 0 is treated as 45 degrees, and h is 1/tan of half the angle. For example,
        // near = 1 with aspect 0.5 gives h ≈ 2.4142, near half height 2.4142 and near half width
        // 1.2071.
        if (Double.compare(config.fovy, 0) == 0) {
            h = (float) (1 / (Math.tan(Math.PI / 8)));
        } else {
            h = (float) (1 / (Math.tan(Math.PI * config.fovy/360.0)));
        }

        mNearZ = config.near;
        mNearHalfHeight = mNearZ * h;
        mNearHalfWidth = config.aspect * mNearHalfHeight;
        mFarZ = config.far;
        mFarHalfHeight = mFarZ * h;
        mFarHalfWidth = config.aspect * mFarHalfHeight;
        mControlVertices = new Matrix4f();
        
        // This must come after the extents are set and before the multiply; the subclass override
        // runs during base construction, so it can rely only on these base fields.
        this.loadControlVertices();
        
        mControlVertices.multiply(TRANSFORMATION);
    }
    
    private static void seedGen() {
        mRandGen.setSeed(System.currentTimeMillis());
    }
    
    public static PathEngine getInstance(FlyBoundConfig config) {
        return producePathEngine(config);
    }
    
    public Float4[] getGestureParam(float t) {
        float u = this.interpolateUParam(t);
        Float4 p = this.positionGetter(u);
        Float4 v = this.eyeViewRefDirectionGetter(u);
        Float4 m = this.upDirectionGetter(u, v);
        return new Float4[]{p, v, m};
    }
    
    private Float4 positionGetter(float u) {
        float uParam[] = new float[]{u * u * u, u * u, u, 1.0f};
        float pRes[] = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        Matrix.multiplyMV(pRes, 0, 
                mControlVertices.getArray(), 0, 
                uParam, 0);
        return new Float4(pRes[0], pRes[1], pRes[2], pRes[3]);
    }
    
    private Float4 eyeViewRefDirectionGetter(float u) {
        // This is the derivative of (u³, u², u, 1), so it gives the tangent; w comes out 0 here
        // and 1 for positions.
        float uParam[] = new float[]{3 * u * u, 2 * u, 1.0f, 0.0f};
        float pRes[] = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        Matrix.multiplyMV(pRes, 0, 
                mControlVertices.getArray(), 0, 
                uParam, 0);
        return new Float4(pRes[0], pRes[1], pRes[2], pRes[3]);
    }
    
    abstract protected float interpolateUParam(float u);
    abstract protected Float4 upDirectionGetter(float u, Float4 v);
    
    abstract protected void loadControlVertices();
    
    /**
     * Copies min(m.length, array length) floats in column-major order, so each group of four is
     * one control point (x, y, z, 1).
     */
    void load(float m[]) {
        float[] v = mControlVertices.getArray();
        final int sz = Math.min(m.length, v.length);
        for (int i = 0; i < sz; ++i) {
            v[i] = m[i];
        }
    }
    
    private static PathEngine producePathEngine(FlyBoundConfig config) {
        // Reseeded from the clock on every call, then one of the six patterns is drawn uniformly.
        seedGen();
        int pattern = mRandGen.nextInt(CURVE_PATTERN);
        PathEngine path = null;
        switch (mPathPattern[pattern]) {
            case PATH_0:
                path = new PathEngine0(config);
                break;
            case PATH_1:
                path = new PathEngine1(config);
                break;
            case PATH_2:
                path = new PathEngine2(config);
                break;
            case PATH_3:
                path = new PathEngine3(config);
                break;
            case PATH_4:
                path = new PathEngine4(config);
                break;
            case PATH_5:
                path = new PathEngine5(config);
                break;
            default:
                break;
        }
        return path;
    }
    
    public static class FlyBoundConfig {
        float fovy;
        float aspect;
        float near;
        float far;
    }
}
