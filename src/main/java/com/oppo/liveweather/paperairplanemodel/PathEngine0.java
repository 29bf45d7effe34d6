package com.oppo.liveweather.paperairplanemodel;

import android.renderscript.Float4;

final class PathEngine0 extends PathEngine {
    
    PathEngine0(FlyBoundConfig config) {
        super(config);
    }
    
    @Override
    protected float interpolateUParam(float t) {
        float u = (float) ((java.lang.Math.cos(java.lang.Math.PI * (1 + t)))/2) + 0.5f;
        return u;
    }

    @Override
    protected Float4 upDirectionGetter(float u, Float4 v) {
        float m[] = new float[]{1.0f * (2*u-1), 1.0f, 1.0f, 0.0f};
        return new Float4(m[0], m[1], m[2], m[3]);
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
