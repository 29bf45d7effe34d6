/*
 * Base for particle generators, plus a set of config objects that each build their matching
 * generator. A caller fills in a config's bounds, shared memory and shape parameters, passes it to
 * getFluidPattern, and gets the generator back. Each shapeParticle call then produces one
 * particle. The generator keeps a reference to the config, so later changes to its fields affect
 * later particles.
 */
package com.oppo.liveweather.paperairplanemodel;

import android.renderscript.Float4;

import java.util.Random;

public abstract class FluidPattern {
    private static final String TAG = "FluidPattern";
    private static final boolean DEBUG = false;
    
    protected PatternConfig config;
    protected Random rand = new Random();
    /**
     * Scratch vectors for matrix-vector products in subclasses, reused by every call on one
     * instance.
     */
    protected float[][] buffer = new float[][]{{0.0f, 0.0f, 0.0f, 0.0f}, {0.0f, 0.0f, 0.0f, 0.0f}};
    protected float gap;
    
    public static enum Pattern {
        PATTERN_PYRAMID, PATTERN_CYLINDER, PATTERN_WAVE, PATTERN_PLANE
    }
    
    public static abstract class PatternConfig {
        /**
         * Bounds of the particle region; the cylinder pattern reads back and the midpoint of top
         * and bottom.
         */
        public float top;
        public float bottom;
        public float left;
        public float right;
        public float front;
        public float back;
        public GLPaperAirplaneModel.SharedMemory mem;
        
        /**
         * Each subclass builds its own generator type and passes itself as the config.
         */
        protected abstract FluidPattern produce();
        
        public PatternConfig() {
        }
    }
    
    public static final class PyramidPatternConfig extends PatternConfig {
        public float maxVelZ;//negtive z axis
        public float maxAcc;
        public float traceHeight;
        public float traceLength;
        
        @Override
        protected FluidPattern produce() {
            return new PyramidFluidPattern(this);
        }
        
        public PyramidPatternConfig() {
        }
    }
    
    public static final class CylinderPatternConfig extends PatternConfig {
        public float maxVelZ;//negtive z axis
        public float maxAcc;
        public float traceHeight;
        public float traceLength;
        
        @Override
        protected FluidPattern produce() {
            return new CylinderFluidPattern(this);
        }
        
        public CylinderPatternConfig() {
        }
    }
    
    public static final class WavePatternConfig extends PatternConfig {
        public float traceHeight;
        public float traceLength;
        
        @Override
        protected FluidPattern produce() {
            return new WaveFluidPattern(this);
        }
        
        public WavePatternConfig() {
        }
    }
    
    public static final class PlanePatternConfig extends PatternConfig {
        public float traceHight;
        public float traceLength;
        
        @Override
        protected FluidPattern produce() {
            return new PlaneFluidPattern(this);
        }
        
        public PlanePatternConfig() {
        }
    }
    
    public static FluidPattern getFluidPattern(PatternConfig cnf) {
        return produce(cnf);
    }
    
    /**
     * A null config yields null instead of an exception.
     */
    private static FluidPattern produce(PatternConfig cnf) {
        FluidPattern pattern = null;
        if(cnf != null) {
            pattern = cnf.produce();
        }
        return pattern;
    }
    
    public FluidPattern(PatternConfig config) {
        this.config = config;
    }
    
    /**
     * Rescales x, y and z to length scale and keeps the direction; w is untouched, and a
     * zero-length vector is left as is. Example: (3, 0, 4) with scale 10 has length 5 and becomes
     * (6, 0, 8).
     */
    protected void uniScale(Float4 vec, float scale) {
        if(vec != null) {
            final float len = (float)Math.sqrt(Math.pow(vec.x, 2) + Math.pow(vec.y, 2) + Math.pow(vec.z, 2));
            if(Float.compare(len, 0.0f)!=0) {
                vec.x = vec.x * scale / len;
                vec.y = vec.y * scale / len;
                vec.z = vec.z * scale / len;
            }
        }
    }
    
    /**
     * The cylinder implementation returns position, velocity and acceleration in that order, or
     * null when the config is not its type.
     */
    protected abstract Float4[] shapeParticle();
}
