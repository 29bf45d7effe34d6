/*
 * Curves in the y = 0 plane from the far left point (-farHalfWidth, 0, -far), swinging toward the
 * camera and back out to the far right, with u equal to t. At u = 0.5 the point is x = 0, z =
 * -(far + 3·near)/4, for example -2 for near 1 and far 5.
 */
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
        return new Float4(1.0f, (float) Math.sin(2 * Math.PI * u), 1.0f, 0.0f);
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
