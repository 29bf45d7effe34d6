/*
 * A FluidPattern built from a PatternConfig whose shapeParticle override yields null.
 */
package com.oppo.liveweather.paperairplanemodel;

import android.renderscript.Float4;

final class PlaneFluidPattern extends FluidPattern {

    public PlaneFluidPattern(final PatternConfig config) {
        super(config);
    }

    @Override
    protected Float4[] shapeParticle() {
        return null;
    }
}
