package com.oppo.liveweather.paperairplanemodel;

import android.renderscript.Float4;

final class PathEngine1 extends PathEngine {
    
    PathEngine1(FlyBoundConfig config) {
        super(config);
    }
    
    @Override
    protected float interpolateUParam(float t) {
        return t;
    }

    @Override
    protected Float4 upDirectionGetter(float u, Float4 v) {
        double m[] = new double[]{1.0f, java.lang.Math.sin(2 * java.lang.Math.PI * u), 1.0f, 0.0f};
        return new Float4((float)m[0], (float)m[1], (float)m[2], (float)m[3]);
    }
    
    @Override
    protected void loadControlVertices() {
        
        float v[] = new float[] {
                mFarHalfWidth,       0.0f,                -mFarZ,                1.0f,
                mNearHalfWidth,      0.0f,                -mNearZ,               1.0f,
                -mNearHalfWidth,     0.0f,                -mNearZ,               1.0f,
                -mFarHalfWidth,      0.0f,                -mFarZ,                1.0f,
        };
        
        load(v);
    }

}
