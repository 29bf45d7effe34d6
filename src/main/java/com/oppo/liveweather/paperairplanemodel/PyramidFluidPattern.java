package com.oppo.liveweather.paperairplanemodel;

import android.opengl.Matrix;
import android.renderscript.Float4;
import android.renderscript.Matrix4f;

/**
 * Spawns particles inside a cone that opens forward from the config's back plane. It draws a
 * random position, a velocity aimed within the cone, and an acceleration derived from that
 * velocity. It then maps all three through the matrix held by the config's memory buffer.
 */
final class PyramidFluidPattern extends FluidPattern {

    public PyramidFluidPattern(final PatternConfig config) {
        super(config);
        // With gap at zero, the cone's apex sits exactly on cnf.back.
        gap = 0.0F;
    }

    @Override
    protected Float4[] shapeParticle() {
        // Any other config type gives null instead of particles.
        if (!(config instanceof PyramidPatternConfig)) {
            return null;
        }
        final PyramidPatternConfig cnf = (PyramidPatternConfig) config;
        final float r = cnf.traceHeight / 2.0F, h = cnf.traceLength;

        final Float4 particles[] =
                new Float4[] { new Float4(), new Float4(), new Float4() };
        float s = 0.0F, theta = 0.0F;
        // particle pos
        s = rand.nextFloat();
        theta = (float) (2.0 * Math.PI * rand.nextFloat());
        // z lies in [back-gap-h, back-gap], so the depth behind the apex ranges from 0 to h.
        particles[0].z = cnf.back - gap - (s) * h;
        s = rand.nextFloat();
        // The radius grows linearly with depth, up to r at depth h. For example, with depth h/2
        // and s=1 the offset is r/2 along theta.
        particles[0].x =
                (float) ((cnf.back - gap - particles[0].z) * s * r * Math.cos(theta) / h);
        // The cone's axis is centred halfway between top and bottom.
        particles[0].y = (float) (((cnf.top + cnf.bottom) / 2.0F)
                + (cnf.back - gap - particles[0].z) * s * r * Math.sin(theta) / h);
        particles[0].w = 1.0F;

        // particle velocity
        s = rand.nextFloat();
        // Velocity z is in [-maxVelZ, 0]; negative values point away from back.
        particles[1].z = -s * cnf.maxVelZ;
        s = rand.nextFloat();
        theta = (float) (2.0 * Math.PI * rand.nextFloat());
        // Lateral speed is at most -z·r/h, so the velocity direction stays within the cone's
        // half-angle.
        particles[1].x = (float) (-s * r * particles[1].z * Math.cos(theta) / h);
        particles[1].y = (float) (-s * r * particles[1].z * Math.sin(theta) / h);
        particles[1].w = 0.0F;

        // particle acc
        particles[2].x = particles[1].x;
        particles[2].y = particles[1].y;
        particles[2].z = particles[1].z;
        particles[2].w = particles[1].w;
        // The acceleration starts as a copy of the velocity and is then passed to uniScale with
        // maxAcc.
        uniScale(particles[2], cnf.maxAcc);

        final Matrix4f mat = cnf.mem.getBuffer(false).mat;
        // Position has w=1, so it takes the matrix translation. Velocity and acceleration have
        // w=0, so only rotation and scale apply to them. buffer[1] holds the input and buffer[0]
        // the output.
        for (final Float4 particle : particles) {
            buffer[1][0] = particle.x;
            buffer[1][1] = particle.y;
            buffer[1][2] = particle.z;
            buffer[1][3] = particle.w;
            Matrix.multiplyMV(buffer[0], 0, mat.getArray(), 0, buffer[1], 0);
            particle.x = buffer[0][0];
            particle.y = buffer[0][1];
            particle.z = buffer[0][2];
            particle.w = buffer[0][3];
        }

        return particles;
    }
}
