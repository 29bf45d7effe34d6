/*
 * Flies a straight segment from (-farHalfWidth, -farHalfHeight/3, -far) to (nearHalfWidth,
 * nearHalfHeight/3, -near), because the inner control points sit at thirds of that segment; the up
 * vector's x tilts from -1 to 1.
 */
package com.oppo.liveweather.paperairplanemodel;

import android.renderscript.Float4;

final class PathEngine0 extends PathEngine {
    
    PathEngine0(FlyBoundConfig config) {
        super(config);
    }
    
    @Override
    protected float interpolateUParam(float t) {
        // Half-cosine easing: t = 0, 0.5 and 1 map to u = 0, 0.5 and 1, with slow motion at both
        // ends.
        return (float) (Math.cos(Math.PI * (1 + t)) / 2) + 0.5f;
    }

    @Override
    protected Float4 upDirectionGetter(float u, Float4 v) {
        return new Float4(2*u-1, 1.0f, 1.0f, 0.0f);
    }
    
    @Override
    protected void loadControlVertices() {
        
        float v[] = new float[] {
                mNearHalfWidth,                             mNearHalfHeight/3,                -mNearZ,                1.0f,
                -1.0f*(mFarHalfWidth-2*mNearHalfWidth)/3,  -1.0f*(mFarHalfHeight-2*mNearHalfHeight)/9,   -1.0f*(mFarZ+2*mNearZ)/3, 1.0f,
                -1.0f*(2*mFarHalfWidth-mNearHalfWidth)/3,  -1.0f*(2*mFarHalfHeight-mNearHalfHeight)/9,   -1.0f*(2*mFarZ+mNearZ)/3, 1.0f,
                -mFarHalfWidth,                             -mFarHalfHeight/3,                -mFarZ,                1.0f,
        };
        
        load(v);
    }

}
