/*
 * Defines a flight path for the PathEngine base class. The path moves at a constant rate in u and
 * twists its up vector through one and a half turns. Its four control points start and end at
 * mirrored spots on the near plane, and the two middle points swing far out to either side and
 * further back.
 */
package com.oppo.liveweather.paperairplanemodel;

import android.renderscript.Float4;

final class PathEngine3 extends PathEngine {

    PathEngine3(final FlyBoundConfig config) {
        super(config);
    }

    @Override
    protected float interpolateUParam(final float u) {
        // Returns u unchanged, so the path parameter advances at a constant rate.
        return u;
    }

    @Override
    protected Float4 upDirectionGetter(final float posParam, final Float4 v) {
        // Ignores v and gives a w=0 direction that turns 3π over posParam 0..1 while z falls from
        // 1 to 0.5: at 0 it is (1,0,1), and at 1 it is (-1,0,0.5).
        return new Float4(
                (float) Math.cos(posParam * (3.0 * Math.PI)),
                2.0F * (float) Math.sin(posParam * (3.0 * Math.PI)),
                1.0F - 0.5F * posParam, 0.0F);
    }

    @Override
    protected void loadControlVertices() {
        super.load(new float[] {
                mNearHalfWidth, - mNearHalfHeight / 3.0F, - mNearZ, 1.0F,
                -2.5F * mNearHalfWidth, mNearHalfHeight / 2.0F, -1.5F * mNearZ, 1.0F,
                2.5F * mNearHalfWidth, mNearHalfHeight / 2.0F, -1.5F * mNearZ, 1.0F,
                - mNearHalfWidth, - mNearHalfHeight / 3.0F, - mNearZ, 1.0F
        });
    }
}
