/*
 * Builds one random particle for a cylinder-shaped flow along the negative z axis: a start point
 * inside a disk at the back plane, a velocity along z, and an acceleration in the same direction.
 * All three vectors are then mapped through the model matrix held in the config's shared memory.
 */
package com.oppo.liveweather.paperairplanemodel;

import android.opengl.Matrix;
import android.renderscript.Float4;
import android.renderscript.Matrix4f;

final class CylinderFluidPattern extends FluidPattern {
    public CylinderFluidPattern(PatternConfig cnf) {
        super(cnf);
        // Zero gap means particles start between the back plane and traceLength in front of it.
        gap = 0.0f;
    }

    @Override
    protected Float4[] shapeParticle() {
        Float4[] particles = null;
        // Any other config type leaves particles null, so the caller gets null.
        if(config instanceof CylinderPatternConfig) {
            final CylinderPatternConfig cnf = (CylinderPatternConfig)config;
            
            final float radius = cnf.traceHeight / 2.0f;
            final float len = cnf.traceLength;
            
            particles = new Float4[3];
            
            //position
            particles[0] = new Float4();
            float tmp = rand.nextFloat();
            final float theta = (float)(2 * Math.PI * rand.nextFloat());
            
            // Example: back 0, traceLength 4 and tmp 0.5 give z = -2.
            particles[0].z = cnf.back - gap - tmp * len;
            
            tmp = rand.nextFloat();
            // The radial distance is a uniform fraction of the radius, so points cluster toward
            // the axis instead of filling the disk evenly.
            particles[0].x = (float)(tmp * radius * Math.cos(theta));
            particles[0].y = (float)((cnf.top + cnf.bottom) / 2.0f + tmp * radius * Math.sin(theta));
            // A w of 1 lets the model transform below apply its translation to the position.
            particles[0].w = 1.0f;
            
            //velocity
            particles[1] = new Float4();
            tmp = rand.nextFloat();
            particles[1].z = -tmp * cnf.maxVelZ;
            tmp = rand.nextFloat();
            tmp = rand.nextFloat();
            particles[1].x = 0.0f;
            particles[1].y = 0.0f;
            // A w of 0 keeps translation out of velocity and acceleration, so only the matrix's
            // linear part reaches them.
            particles[1].w = 0.0f;
            
            
            //acceleration
            particles[2] = new Float4();
            particles[2].x = particles[1].x;
            particles[2].y = particles[1].y;
            particles[2].z = particles[1].z;
            particles[2].w = particles[1].w;
            // Rescaling the copied velocity gives an acceleration of length maxAcc along z; if the
            // velocity was zero, it stays zero.
            uniScale(particles[2], cnf.maxAcc);
            
            //model transform
            Matrix4f model = cnf.mem.getBuffer(false).mat;
            for(Float4 f : particles) {
                buffer[1][0] = f.x;
                buffer[1][1] = f.y;
                buffer[1][2] = f.z;
                buffer[1][3] = f.w;
                
                // buffer[1] is the input and buffer[0] the product; each particle overwrites both.
                Matrix.multiplyMV(buffer[0], 0, model.getArray(), 0, buffer[1], 0);
                
                f.x = buffer[0][0];
                f.y = buffer[0][1];
                f.z = buffer[0][2];
                f.w = buffer[0][3];
            }
        }
        
        return particles;
    }
    
}
