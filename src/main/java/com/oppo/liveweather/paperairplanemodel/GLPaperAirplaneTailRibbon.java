/*
 * Emits and animates a trail of textured, additively blended square particles. The outer class
 * passes each lifecycle call to one ParticleGenerator. The generator keeps a live list of Particle
 * objects and places each new particle with a pyramid FluidPattern. On each update it moves every
 * particle by a fixed-step motion and fade rule and drops any that have faded out or outlived
 * their span. setTextureMgr must be called before preload, because preload registers the particle
 * textures and load and update read textures from that manager. New particles are added only while
 * the emission flag is set, and the trail counts as ended once the live list is empty.
 */
package com.oppo.liveweather.paperairplanemodel;

import android.renderscript.Float4;

import com.oppo.liveweather.GLCloudyRender;
import com.oppo.liveweather.newcloudy.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GLPaperAirplaneTailRibbon implements GLPaperAirplaneModel.ITailRibbon {
    
    private static final String TAG = "GLPaperAirplaneTailRibbon";
    private static final boolean DEBUG = false;
    
    private static final Random RAND_GEN = new Random();
    
    /**
     * One shared constant pull of -0.02, added once to each particle's starting acceleration in
     * firstLoad; the components are paired as x with gYOZ, y with gZOX and z with gXOY.
     */
    private static final Gravity GLOBAL_GRAVITY = new Gravity();
    private static final class Gravity {
        float gXOY = -0.02f;
        float gYOZ = -0.02f;
        float gZOX = -0.02f;
    }
    
    private ParticleGenerator mParticleGenerator;
    
    public static final GLPaperAirplaneTailRibbon getInstance(
            float w, float h, float l,
            GLPaperAirplaneModel.SharedMemory memory) {
        return new GLPaperAirplaneTailRibbon(w, h, l, memory);
    }
    
    private GLPaperAirplaneTailRibbon(
            float w, float h, float l,
            GLPaperAirplaneModel.SharedMemory memory) {
        mParticleGenerator = new ParticleGenerator(w, h, l, memory);
    }

    @Override
    public void setTextureMgr(TextureMgr textureMgr) {
        mParticleGenerator.setTextureMgr(textureMgr);
    }

    @Override
    public void preload(GL10 gl, GLCloudyRender render) {
        // Particles are created before their textures are registered, and each call adds another
        // MAX_PARTICLES to the live list.
        mParticleGenerator.createParticles();
        mParticleGenerator.preload(gl, render);
    }

    @Override
    public void update(GL10 gl, GLCloudyRender render) {
        if (mParticleGenerator != null) {
            mParticleGenerator.update(gl, render);
        }
    }

    @Override
    public void onDraw(GL10 gl, float a) {
        if (mParticleGenerator != null) {
            mParticleGenerator.onDraw(gl, a);
        }
    }

    @Override
    public void startGasEmission() {
        if (mParticleGenerator != null) {
            mParticleGenerator.startGasEmission();
        }
    }

    @Override
    public boolean isStartGasEmission() {
        boolean isStartGasEmission = false;
        if (mParticleGenerator != null) {
            isStartGasEmission = mParticleGenerator.isStartGasEmission();
        }
        return isStartGasEmission;
    }

    @Override
    public void stopGasEmission() {
        if (mParticleGenerator != null) {
            mParticleGenerator.stopGasEmission();
        }
    }
    
    @Override
    public boolean isGasEmissionEnd() {
        boolean isEnd = true;
        if (mParticleGenerator != null) {
            isEnd = mParticleGenerator.isGasEmissionEnd();
        }
        return isEnd;
    }

    @Override
    public void loadTextureMgr(GL10 gl, GLCloudyRender render) {
        mParticleGenerator.loadTextureMgr(gl, render);
    }

    @Override
    public void load(GL10 gl, GLCloudyRender render) {
        if (mParticleGenerator != null) {
            mParticleGenerator.load(gl, render);
        }
    }

    @Override
    public void unload(GL10 gl) {
        if (mParticleGenerator != null) {
            // Unloading only empties the particle lists; the generator itself stays in place and
            // can fill up again through preload or emission.
            mParticleGenerator.recycle(gl);
        }
    }
    
    @Override
    public void destroy(GL10 gl) {
        if (mParticleGenerator != null) {
            mParticleGenerator.destroy(gl);
        }
    }

    private static final class ParticleGenerator {
        
        /**
         * Pool of particle images; each particle picks one of these at random the first time it
         * loads a texture.
         */
        private static final int[] mResourceID = {
            R.drawable.particle_0,
            R.drawable.particle_1,
            R.drawable.particle_2,
            R.drawable.particle_3,
            R.drawable.particle_4,
        };
        private TextureMgr mTextureMgr;
        
        /**
         * Size of the batch built by createParticles; twice this value (100) caps the live list
         * while emission adds particles in update.
         */
        private static final int MAX_PARTICLES = 50;
        private static final float EYE_DISTANCE_PER_HEIGHT = 1.2071068f;
        private float ratio = 1.0f;
        /**
         * Gates only the spawning of new particles; particles already live keep moving and fading
         * after stopGasEmission.
         */
        private boolean mFlagGasEmission = false;
        
        private List<Particle> mLiveParticlesList = 
                new ArrayList<Particle>();
        private List<Particle> mDeadParticlesList = 
                new ArrayList<Particle>();
        private FluidPattern mFluidPattern;

        ParticleGenerator(float w, float h, float l,
                GLPaperAirplaneModel.SharedMemory memory) {
            FluidPattern.PatternConfig config = getConfig(
                    l, memory, FluidPattern.Pattern.PATTERN_PYRAMID);
            mFluidPattern = FluidPattern.getFluidPattern(config);
            // Scales every particle's size; for example h = 3.5 gives ratio 1.2071068, so quad
            // sides fall in [0.0845, 0.1207).
            this.ratio = EYE_DISTANCE_PER_HEIGHT * h / 3.5f;
        }
        
        private void createParticles() {
            if (null != mLiveParticlesList) {
                for (int i = 0, sz = MAX_PARTICLES;
                        i < sz; ++i) {
                    mLiveParticlesList.add(new Particle());
                }
            }
        }
        
        public void setTextureMgr(TextureMgr textureMgr) {
            mTextureMgr = textureMgr;
        }

        /**
         * Sizes the emission volume from l. For example, l = 3 gives x in [-1.5, 1.5], y in [-1,
         * 0] and z in [-0.5, 2.5], and the pyramid settings come to trace length 1, height 2,
         * maxVelZ 6 and maxAcc 1.5.
         */
        private FluidPattern.PatternConfig getConfig(float l, 
                GLPaperAirplaneModel.SharedMemory memory,
                FluidPattern.Pattern p) {
            FluidPattern.PatternConfig config = null;
            switch (p) {
                case PATTERN_PYRAMID:
                    config = new FluidPattern.PyramidPatternConfig();
                    ((FluidPattern.PyramidPatternConfig)config).traceLength = 1.0f * l / 3.0f;
                    ((FluidPattern.PyramidPatternConfig)config).traceHeight = 1.0f * 2 * l / 3.0f;
                    ((FluidPattern.PyramidPatternConfig)config).maxVelZ = 2.0f * l;
                    ((FluidPattern.PyramidPatternConfig)config).maxAcc = 1.0f * l / 2.0f;
                    break;
                case PATTERN_CYLINDER:
                    config = new FluidPattern.CylinderPatternConfig();
                    ((FluidPattern.CylinderPatternConfig)config).traceLength = 1.0f * 2 * l / 3.0f;
                    ((FluidPattern.CylinderPatternConfig)config).traceHeight = 1.0f * 2 * l / 3.0f;
                    ((FluidPattern.CylinderPatternConfig)config).maxVelZ = 3.0f * l;
                    ((FluidPattern.CylinderPatternConfig)config).maxAcc = 3.0f * l;
                    break;
                default:
                    break;
            }
            
            config.mem = memory;
            
            config.left = -1.0f * l / 2.0f;
            config.right = 1.0f * l / 2.0f;
            config.bottom = -1.0f * l / 3.0f;
            config.top = 0.0f;
            config.back = -1.0f * l / 6.0f;
            config.front = 1.0f * 5 * l / 6.0f;
            
            return config;
        }
        
        public void startGasEmission() {
            mFlagGasEmission = true;
        }
        
        public boolean isStartGasEmission() {
            return mFlagGasEmission;
        }
        
        public void stopGasEmission() {
            mFlagGasEmission = false;
        }
        
        /**
         * "Ended" means no live particles, or lists already destroyed, whatever the flag says;
         * after stopGasEmission this becomes true only once every particle has been culled.
         */
        public boolean isGasEmissionEnd() {
            boolean isEnd = true;
            if (null != mLiveParticlesList) {
                isEnd = mLiveParticlesList.isEmpty();
            }
            return isEnd;
        }
        
        public void preload(GL10 gl, GLCloudyRender render) {
            // mTextureMgr is used without a null check, so setTextureMgr must come first.
            mTextureMgr.append(mResourceID, gl, render);
        }
        
        /**
         * Can run again after textures are reloaded; each particle keeps its image because
         * Particle.load reuses the stored resource once a texture is set.
         */
        public void load(GL10 gl, GLCloudyRender render) {
            if (null != mLiveParticlesList) {
                for (int i = 0, sz = mLiveParticlesList.size(); i < sz; ++i) {
                    Particle particle = mLiveParticlesList.get(i);
                    particle.load(gl, render);
                }
            }
        }
        
        public void loadTextureMgr(GL10 gl, GLCloudyRender render) {
            if (mTextureMgr != null) {
                mTextureMgr.load(mResourceID, gl, render);
            }
        }
        
        public void recycle(GL10 gl) {
            if (null != mLiveParticlesList) {
                mLiveParticlesList.clear();
            }
            if (null != mDeadParticlesList) {
                mDeadParticlesList.clear();
            }
        }
        
        /**
         * After this the lists are null, so the null-checked methods do nothing and
         * isGasEmissionEnd reports true.
         */
        public void destroy(GL10 gl) {
            if (null != mLiveParticlesList) {
                mLiveParticlesList.clear();
                mLiveParticlesList = null;
            }
            if (null != mDeadParticlesList) {
                mDeadParticlesList.clear();
                mDeadParticlesList = null;
            }
            mFluidPattern = null;
        }

        public void update(GL10 gl, GLCloudyRender render) {
            if (null != mLiveParticlesList && null != mDeadParticlesList) {
                Particle particle = null;
                for (int i = 0, sz = mLiveParticlesList.size(); 
                        i < sz; ++i) {
                    particle = mLiveParticlesList.get(i);
                    
                    // A particle not yet placed is never culled; its first update places it
                    // through firstLoad instead of moving it.
                    if (!particle.isFirstAdded && !particle.isParticleActive()) {
                        mDeadParticlesList.add(particle);
                    } else {
                        particle.update();
                    }
                }
                // Removal happens after the loop so the indices stay valid while iterating; the
                // dead list is only scratch and is emptied every call.
                mLiveParticlesList.removeAll(mDeadParticlesList);
                mDeadParticlesList.clear();
                // At most one particle is added per call, and only while fewer than 100 are live;
                // it gets its texture and starting state at once, so it draws this frame.
                if (mFlagGasEmission && mLiveParticlesList.size() < (2 * MAX_PARTICLES)) {
                    particle = new Particle();
                    particle.load(gl, render);
                    particle.update();
                    mLiveParticlesList.add(particle);
                }
            }
        }
        
        public void onDraw(GL10 gl, float a) {
            if (null != mLiveParticlesList) {
                for (Particle particle : mLiveParticlesList) {
                    // Skips particles that update has not placed yet, whose state is still all
                    // zeros.
                    if (particle.isFirstAdded) continue;
                    particle.onDraw(gl, a);
                }
            }
        }
        
        private final class Particle {
            
            /**
             * Counted in process() steps, not in time: life rises by one per step, so a particle
             * stops being alive after 1501 steps.
             */
            private static final long LIFE_SPAN = 1500;
            
            private boolean isFirstAdded = true;
            
            //resource of particle model
            private long life;
            private FloatBuffer vb;
            private FloatBuffer nb;
            private FloatBuffer tb;
            private int resourceID;
            private int textureID;
            private boolean alive = true;
            
            private Package status;
            
            Particle() {
                this.initRes();
            }
            
            private void initRes() {
                // Side length falls in [0.07, 0.10) times ratio.
                final float s = (0.07f + 0.03f * RAND_GEN.nextFloat()) * ratio;
                final float vertices[] = this.initVertexArray(s);
                final float normals[] = this.initNormalArray();
                final float textures[] = this.initTextureArray();

                // Direct buffers in native byte order, at 4 bytes per float, as the GL pointer
                // calls need; position is reset to 0 so GL reads from the first element.
                ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
                vbb.order(ByteOrder.nativeOrder());
                vb = vbb.asFloatBuffer();
                vb.put(vertices);
                vb.position(0);

                ByteBuffer nbb = ByteBuffer.allocateDirect(normals.length * 4);
                nbb.order(ByteOrder.nativeOrder());
                nb = nbb.asFloatBuffer();
                nb.put(normals);
                nb.position(0);

                ByteBuffer tbb = ByteBuffer.allocateDirect(textures.length * 4);
                tbb.order(ByteOrder.nativeOrder());
                tb = tbb.asFloatBuffer();
                tb.put(textures);
                tb.position(0);

                status = new Package();
            }
            
            /**
             * A square of side s centred on the origin in the z = 0 plane, ordered bottom-left,
             * bottom-right, top-left, top-right so that a 4-vertex triangle strip covers it.
             */
            private float[] initVertexArray(float s) {
                // CCW
                final float[] v =  {
                        -0.5f * s,     -0.5f * s,        0.0f,
                        0.5f  * s,     -0.5f * s,        0.0f,
                        -0.5f * s,     0.5f  * s,        0.0f,
                        0.5f  * s,     0.5f  * s,        0.0f,
                };
                return v;
            }
            
            private float[] initNormalArray() {
                final float[] n =  {
                        0.0f,           0.0f,           1.0f,
                        0.0f,           0.0f,           1.0f,
                        0.0f,           0.0f,           1.0f,
                        0.0f,           0.0f,           1.0f,
                };
                return n;
            }
            
            /**
             * The v coordinate is flipped against vertex y: the bottom vertices get v = 1 and the
             * top ones v = 0.
             */
            private float[] initTextureArray() {
                // CCW
                final float[] t =  {
                        0,              1.0f,
                        1.0f,           1.0f,
                        0,              0,
                        1.0f,           0,
                };
                return t;
            }

            private void gestureModifyBegin(GL10 gl) {
                gl.glPushMatrix();
                // Moves the quad to the particle position; the matching pop in gestureModifyEnd
                // restores the model-view matrix for the next particle.
                gl.glTranslatef(status.px, status.py, status.pz);
            }

            private void gestureModifyEnd(GL10 gl) {
                gl.glPopMatrix();
            }
            
            /**
             * A particle is active only while alive and 0 < alpha <= 1, so fading to zero or
             * running past LIFE_SPAN both end it.
             */
            public boolean isParticleActive() {
                final float alpha = status.pa;
                boolean cond = alive;
                cond &= Float.compare(alpha, 0.0f) > 0;
                cond &= Float.compare(alpha, 1.0f) <= 0;
                return cond;
            }
            
            public void update() {
                if (isFirstAdded) {
                    firstLoad();
                    isFirstAdded = false;
                } else {
                    process();
                }
            }
            
            private void firstLoad() {
                // From the way they are assigned, index 0 is the starting position, index 1 the
                // velocity and index 2 the acceleration.
                Float4[] vector = mFluidPattern.shapeParticle();
                status.px = vector[0].x;
                status.py = vector[0].y;
                status.pz = vector[0].z;
                status.pa = 1.0f;
                status.vx = vector[1].x;
                status.vy = vector[1].y;
                status.vz = vector[1].z;
                // Alpha starts fully opaque, and both its rate va and its change aa fall in (-0.3,
                // -0.1].
                status.va = -0.1f - 0.2f * RAND_GEN.nextFloat();
                status.ax = vector[2].x + GLOBAL_GRAVITY.gYOZ;
                status.ay = vector[2].y + GLOBAL_GRAVITY.gZOX;
                status.az = vector[2].z + GLOBAL_GRAVITY.gXOY;
                status.aa = -0.1f - 0.2f * RAND_GEN.nextFloat();
            }
            
            private void process() {
                // Each step is 0.02, and the acceleration term is scaled by (0.02 + 0.004 * life),
                // so it grows with age. For example, va = aa = -0.1 at life 0 changes pa by (-0.1
                // - 0.001) * 0.02 = -0.00202.
                status.px += (status.vx + 0.5f * status.ax * (0.02f + 0.004f * life)) * 0.02f;
                status.py += (status.vy + 0.5f * status.ay * (0.02f + 0.004f * life)) * 0.02f;
                status.pz += (status.vz + 0.5f * status.az * (0.02f + 0.004f * life)) * 0.02f;
                status.pa += (status.va + 0.5f * status.aa * (0.02f + 0.004f * life)) * 0.02f;
                
                // Velocities are updated after the positions, so each position step uses the
                // previous velocity.
                status.vx += status.ax * 0.02f;
                status.vy += status.ay * 0.02f;
                status.vz += status.az * 0.02f;
                status.va += status.aa * 0.02f;
                
                if (alive) {
                    ++life;
                    if (life > LIFE_SPAN) {
                        alive = false;
                    }
                }
            }
            
            public void onDraw(GL10 gl, float a) {
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

                gl.glEnable(GL10.GL_BLEND);  //混合   
                // Additive blending: the source colour, weighted by its alpha, is added to the
                // framebuffer, so overlapping particles brighten; alpha is pa times a, so a dims
                // the whole trail.
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                gl.glColor4f(a, a, a, status.pa * a);
                
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vb);
                gl.glNormalPointer(GL10.GL_FLOAT, 0, nb);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tb);
                
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
                this.gestureModifyBegin(gl);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                this.gestureModifyEnd(gl);
            }
            
            public void load(GL10 gl, GLCloudyRender render) {
                // A textureID of 0 means no texture has been chosen yet, so one is picked at
                // random and its resource is remembered; otherwise the texture for that same
                // resource is fetched again.
                if (0 == textureID) {
                    textureID = mTextureMgr.getTextureByResourcesRandom(mResourceID);
                    resourceID = mTextureMgr.getBindResourceID();
                } else {
                    textureID = mTextureMgr.getTextureByResource(resourceID);
                }
            }
            
            private final class Package {
                float ax, ay, az, aa;
                float px, py, pz, pa;
                float vx, vy, vz, va;
                int resourceID;
            }
        }
    }
}
