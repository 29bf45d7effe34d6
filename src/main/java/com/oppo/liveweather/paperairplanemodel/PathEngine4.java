/*
 * Defines a flight path for the PathEngine base class with eased timing and an up vector that
 * makes one full turn. Its four control points lie on the plane z = -mNearZ at the corners of a
 * box that is ±mNearHalfWidth wide and ±mNearHalfHeight/3 high.
 */
package com.oppo.liveweather.paperairplanemodel;

import android.renderscript.Float4;

final class PathEngine4 extends PathEngine {

    PathEngine4(final FlyBoundConfig config) {
        super(config);
    }

    @Override
    protected float interpolateUParam(final float u) {
        // Cosine ease in and out: u=0 gives cos(π)/2+0.5 = 0, u=0.5 gives 0.5, and u=1 gives 1, so
        // motion is slow at both ends.
        return (float) (Math.cos(Math.PI * (u + 1.0F)) / 2.0) + 0.5F;
    }

    @Override
    protected Float4 upDirectionGetter(final float posParam, final Float4 v) {
        // Ignores v and makes one turn over posParam 0..1: at 0 it is (-1,0,1), and at 0.5 it is
        // (1,0,1).
        return new Float4(
                - (float) Math.cos(posParam * (2.0 * Math.PI)),
                - 4.0F * (float) Math.sin(posParam * (2.0 * Math.PI)),
                1.0F, 0.0F);
    }

    @Override
    protected void loadControlVertices() {
        // The points are taken in order bottom-right, bottom-left, top-left, top-right, each with
        // w=1.
        super.load(new float[] {
                mNearHalfWidth, - mNearHalfHeight / 3.0F, - mNearZ, 1.0F,
                -mNearHalfWidth, - mNearHalfHeight / 3.0F, - mNearZ, 1.0F,
                -mNearHalfWidth, mNearHalfHeight / 3.0F, - mNearZ, 1.0F,
                mNearHalfWidth, mNearHalfHeight / 3.0F, - mNearZ, 1.0F
        });
    }
}
