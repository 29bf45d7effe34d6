package com.oppo.liveweather.paperairplanemodel;

import android.renderscript.Float4;

/**
 * A FluidPattern built from a PatternConfig whose shapeParticle override produces null.
 */
final class WaveFluidPattern extends FluidPattern {

    public WaveFluidPattern(final PatternConfig config) {
        super(config);
    }

    @Override
    protected Float4[] shapeParticle() {
        return null;
    }
}
