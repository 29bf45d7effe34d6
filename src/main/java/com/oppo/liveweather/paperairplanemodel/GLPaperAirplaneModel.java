/*
 * Draws a folded paper shape made of four triangles with fixed-function GL, moves it along a path
 * from PathEngine, and draws a tail ribbon after it. With animation on, each fly call counts idle
 * frames up to a random wait, then advances a parameter u from 0 to 1 over frames calls and reads
 * position, forward and up vectors for u from the path. From those vectors, modifySharedMemory
 * builds a model matrix and per-triangle facing flags in the back half of a SharedMemory double
 * buffer, then swaps it in. The first draw computes it synchronously; later draws queue run() on a
 * single-thread executor and draw whatever buffer is currently published. The pose setters and the
 * buffer work share PROTECT_LOCK; loadTextureMgr and load fill the texture ids that onDraw binds.
 */
package com.oppo.liveweather.paperairplanemodel;

import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.renderscript.Float4;
import android.renderscript.Matrix4f;
import android.util.Log;

import com.oppo.liveweather.GLCloudyRender;
import com.oppo.liveweather.newcloudy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

public class GLPaperAirplaneModel implements GLCloudyRender.IPaperAirplaneOperation, Runnable {

	/**
	 * As used here: preload runs from create, loadTextureMgr and load alongside the plane's,
	 * update and onDraw every drawn frame, startGasEmission while flying, stopGasEmission when a
	 * flight restarts, and unload when sleeping.
	 */
	public interface ITailRibbon {

		void setTextureMgr(TextureMgr textureMgr);

		void load(GL10 gl, GLCloudyRender glCloudyRender);

		void loadTextureMgr(GL10 gl, GLCloudyRender glCloudyRender);

		void unload(GL10 gl);

		void preload(GL10 gl, GLCloudyRender glCloudyRender);

		void startGasEmission();

		void update(GL10 gl, GLCloudyRender glCloudyRender);

		void onDraw(GL10 gl, float globalAlpha);

		boolean isStartGasEmission();

		void stopGasEmission();

		boolean isGasEmissionEnd();

		void destroy(GL10 gl);
	}

	private static final String TAG = "GLPaperAirplaneModel";
	/**
	 * width and height set the path aspect and the near/far bounds; l scales every vertex.
	 */
	public static final class Config{ 
		public float width;
		public float height;
		public float l;
	}
	private static final boolean DEBUG = false;
	
	/**
	 * Indexes into mResourceID, so these values must stay 0 and 1.
	 */
	private static final int PAPER_AIRPLANE_BACK = 1;
	private static final int PAPER_AIRPLANE_FRONT = 0;
	private static final int[] mResourceID = {/*PAPER_AIRPLANE_FRONT*/R.drawable.paper_airplane_front,   /*PAPER_AIRPLANE_BACK*/R.drawable.paper_airplane_back};
	/**
	 * The triangles fan out from vertex 0; each has its own three-vertex buffers.
	 */
	private static final int TRIANGLES_NUM = 4;
	/**
	 * One normal per triangle, used both as the GL normal array and for the front/back test in
	 * modifySharedMemory.
	 */
	private static final float[][] RAW_NORMALS =
	{
		{0.0f, 1.0f, 0.0f},
		{-0.33333334f, 0.1388889f, -0.055555556f},
		{0.33333334f, 0.1388889f, -0.055555556f},
		{0.0f, 1.0f, 0.0f}
	};
	/**
	 * Entry 0 is the shared apex and entries 1 to 5 pair with RAW_VERTICES 1 to 5, so triangle i
	 * uses entries 0, i+1 and i+2.
	 */
	private static final float[][] RAW_TEXTURES =
	{
		{0.5f, 1.0f},
		{1.0f, 0.0f}, { 0.6666667f, 0.0f}, { 0.5f, 0.0f},
		{0.33333334f, 0.0f}, {0.0f, 0.0f}
	};
	private static final Random RAND_GEN = new Random();
	private float[][] RAW_VERTICES;
	/**
	 * mWaitingDuration is the number of idle frames before takeoff; mWaitingTimer counts them up
	 * from 0.
	 */
	private long mWaitingDuration;
	private long mWaitingTimer;
	private FloatBuffer[] mVertexBuffers = new FloatBuffer[TRIANGLES_NUM];
	private FloatBuffer[] mNormalBuffers = new FloatBuffer[TRIANGLES_NUM];
	private FloatBuffer[] mTextureBuffers = new FloatBuffer[TRIANGLES_NUM];
	private TextureMgr mTextureMgr;
	private PathEngine mPathEngine;
	private ITailRibbon mTailRibbon;
	private ExecutorService mAsyncExecutor;
	private boolean mIsFlying = false;
	private boolean mIsPaused;
	private Float4 mPosition;
	private Float4 mEyeViewRefDirection;
	private Float4 mUpDirection;
	private Matrix4f mTempMat;
	/**
	 * Scratch vectors reused by modifySharedMemory so each frame allocates no new basis vectors.
	 */
	private Float4[] mTempVecs;
	private SharedMemory mSharedMemory;
	private boolean mFirstDraw = true;
	/**
	 * Frames per flight; u is count / frames.
	 */
	private int frames = 500 * 1;
	private int count = 0;
	private int mTextureID_front;
	private int mTextureID_back;
	/**
	 * Kept so a fresh PathEngine can be built whenever a flight restarts or the model sleeps.
	 */
	private PathEngine.FlyBoundConfig mPathConf;
	private boolean mHasSetSuperFPS = false;
	private boolean mFirstTakeOff = true;
	private boolean mFlagSleep = false;
	
	/**
	 * Returns null when config is null.
	 */
	public static GLPaperAirplaneModel getInstance(Config config) {
		GLPaperAirplaneModel animator = null;
		if (config != null) {
			animator = new GLPaperAirplaneModel(config);
		}
		return animator;
	}
	
	private Config config;
	public Config getConfig(){
	    return this.config;
	}
	private GLPaperAirplaneModel(Config config) {
		this.config = config;
		mPosition = new Float4(0.0f, 0.0f, 0.0f, 1.0f);
		mEyeViewRefDirection = new Float4(0.0f, 0.0f, -1.0f, 0.0f);
		mUpDirection = new Float4(0.0f, 1.0f, 0.0f, 0.0f);
		mTempVecs = new Float4[] {new Float4(), new Float4(), new Float4()};
		mTempMat = new Matrix4f();
		// Built before init because init hands the same SharedMemory to the tail ribbon.
		mSharedMemory = this.new SharedMemory();
		init(config.l);
	}

	private void init(float l) {
		initData(l);
		for (int i = 0; i < TRIANGLES_NUM; i++) {
			// Triangle i takes vertices 0, i+1 and i+2; for example, i = 3 uses 0, 4 and 5.
			float[] coords = {RAW_VERTICES[0][0], RAW_VERTICES[0][1], RAW_VERTICES[0][2], RAW_VERTICES[i + 1][0], RAW_VERTICES[i + 1][1], RAW_VERTICES[i + 1][2], RAW_VERTICES[i + 2][0], RAW_VERTICES[i + 2][1], RAW_VERTICES[i + 2][2]};
			// The same normal three times gives each triangle flat shading.
			float[] normals = {RAW_NORMALS[i][0], RAW_NORMALS[i][1], RAW_NORMALS[i][2], RAW_NORMALS[i][0], RAW_NORMALS[i][1], RAW_NORMALS[i][2], RAW_NORMALS[i][0], RAW_NORMALS[i][1], RAW_NORMALS[i][2]};
			float[] textures = {RAW_TEXTURES[0][0], RAW_TEXTURES[0][1], RAW_TEXTURES[i + 1][0], RAW_TEXTURES[i + 1][1], RAW_TEXTURES[i + 2][0], RAW_TEXTURES[i + 2][1]};
			// GL pointer calls need direct, native-order buffers, at 4 bytes per float;
			// position(0) makes GL read from the start.
			ByteBuffer vbb = ByteBuffer.allocateDirect(coords.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			mVertexBuffers[i] = vbb.asFloatBuffer();
			mVertexBuffers[i].put(coords);
			mVertexBuffers[i].position(0);
			ByteBuffer nbb = ByteBuffer.allocateDirect(normals.length * 4);
			nbb.order(ByteOrder.nativeOrder());
			mNormalBuffers[i] = nbb.asFloatBuffer();
			mNormalBuffers[i].put(normals);
			mNormalBuffers[i].position(0);
			ByteBuffer tbb = ByteBuffer.allocateDirect(textures.length * 4);
			tbb.order(ByteOrder.nativeOrder());
			mTextureBuffers[i] = tbb.asFloatBuffer();
			mTextureBuffers[i].put(textures);
			mTextureBuffers[i].position(0);
		}
		mPathConf = new PathEngine.FlyBoundConfig();
		mPathConf.fovy = 45.0f;
		// fx is 1 / tan(22.5°), half the 45° fovy, about 2.414; for height 1000, near is about 724
		// and far about 1207.
		float fx = (float) (1.0f / Math.tan(Math.PI / 8.0f));
		mPathConf.near = 0.3f * fx * config.height;
		mPathConf.far = 0.5f * fx * config.height;
		mPathConf.aspect = config.width / config.height;
		mPathEngine = PathEngine.getInstance(mPathConf);
		mTailRibbon = GLPaperAirplaneTailRibbon.getInstance(config.width, config.height, l, mSharedMemory);
		initTextureMgr();
	}

	/**
	 * The texture manager instance is shared with the tail ribbon.
	 */
	private void initTextureMgr() {
		mTextureMgr = TextureMgr.getInstance();
		mTailRibbon.setTextureMgr(mTextureMgr);
	}
	
	/**
	 * These getters return the live fields, so callers see later changes.
	 */
	public Float4 positionGetter() {
		return mPosition;
	}
	
	public Float4 eyeViewRefDirectionGetter() {
		return mEyeViewRefDirection;
	}
	
	public Float4 upDirectionGetter() {
		return mUpDirection;
	}
	
	public Matrix4f transformMatGetter() {
		return mTempMat;
	}
	
	/**
	 * w = 1 marks a point; the direction setters use w = 0.
	 */
	public void positionSetter(float x, float y, float z) {
		mPosition.x = x;
		mPosition.y = y;
		mPosition.z = z;
		mPosition.w = 1.0f;
	}
	
	public void eyeViewRefDirectionSetter(float vx, float vy, float vz) {
		mEyeViewRefDirection.x = vx;
		mEyeViewRefDirection.y = vy;
		mEyeViewRefDirection.z = vz;
		mEyeViewRefDirection.w = 0.0f;
	}
	
	public void upDirectionSetter(float ux, float uy, float uz) {
		mUpDirection.x = ux;
		mUpDirection.y = uy;
		mUpDirection.z = uz;
		mUpDirection.w = 0.0f;
	}
	
	/**
	 * With l = 12 this gives a nose at (0,0,10), wing tips at (±6,0,-2), inner folds at (±2,0,-2)
	 * and a keel point at (0,-4,0).
	 */
	private void initData(float l) {
		RAW_VERTICES =
		new float[][]{{0.0f, 0.0f, (10.0f / 12.0f) * l},
		{0.5f * l, 0.0f, -(2.0f / 12.0f) * l},
		{(2.0f / 12.0f) * l, 0.0f, -(2.0f / 12.0f) * l},
		{0.0f, -(4.0f / 12.0f) * l, 0.0f},
		{-(2.0f / 12.0f) * l, 0.0f, -(2.0f / 12.0f) * l},
		{-0.5f * l, 0.0f, -(2.0f / 12.0f) * l}};
	}
	
	/**
	 * Overwrites u with u × v and returns it; if either is null, u comes back unchanged.
	 */
	private Float4 cross(Float4 u, Float4 v) {
		if ((u == null) || (v == null)) {
			return u;
		}
		float x = u.y * v.z - u.z * v.y;
		float y = u.z * v.x - u.x * v.z;
		float z = u.x * v.y - u.y * v.x;
		u.x = x;
		u.y = y;
		u.z = z;
		return u;
	}
	
	/**
	 * Only the first three components are used, so 4-element vectors with w are accepted.
	 */
	private float dot(float[] u, float[] v) {
		float res = 0.0f;
		if ((u == null) || (v == null)) {
			return res;
		}
		res = u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
		return res;
	}
	
	/**
	 * Scales in place to unit length; a zero vector is returned untouched rather than divided by
	 * zero.
	 */
	private Float4 normalize(Float4 v) {
		if (v == null) {
			return v;
		}
		float len = (float) Math.sqrt(Math.pow(v.x, 2.0d) + Math.pow(v.y, 2.0d) + Math.pow(v.z, 2.0d));
		if (Float.compare(len, 0.0f) != 0) {
			v.x /= len;
			v.y /= len;
			v.z /= len;
		}
		return v;
	}
	
	private SharedMemory.Buffer readBuffer() {
		return mSharedMemory.getBuffer(false);
	}
	/**
	 * The first draw runs on the caller's thread so a filled buffer exists before it is read.
	 * Later frames are queued on the executor; if there is none, no update happens and the last
	 * published buffer is drawn again.
	 */
	private void writeBuffer(boolean isFirstDraw) {
		if (isFirstDraw) {
			run();
		} else {
			if (mAsyncExecutor != null) {
				mAsyncExecutor.execute(this);
			}
		}
	}
	
	@Override
	public void run() {
		synchronized (mSharedMemory.PROTECT_LOCK) {
			modifySharedMemory();
		}
	}
	
	/**
	 * Builds an orthonormal basis: w is the unit forward direction, u = up × w normalized, and v =
	 * w × u, which is already unit length because w and u are unit and perpendicular. With
	 * Matrix4f's array read as column-major, set(i, j) fills column i, so u, v and w become the
	 * model X, Y and Z axes and the position becomes the translation.
	 */
	private void modifySharedMemory() {
		mTempVecs[0].x = mEyeViewRefDirection.x;
		mTempVecs[0].y = mEyeViewRefDirection.y;
		mTempVecs[0].z = mEyeViewRefDirection.z;
		Float4 w = normalize(mTempVecs[0]);
		
		mTempVecs[1].x = mUpDirection.x;
		mTempVecs[1].y = mUpDirection.y;
		mTempVecs[1].z = mUpDirection.z;
		Float4 u = normalize(cross(mTempVecs[1], w));
		
		mTempVecs[2].x = w.x;
		mTempVecs[2].y = w.y;
		mTempVecs[2].z = w.z;
		Float4 v = cross(mTempVecs[2], u);
		// Writes into the buffer not in use, so a reader of the published buffer sees no
		// half-written matrix.
		SharedMemory.Buffer buf = mSharedMemory.getBuffer(true);
		Matrix4f mat = buf.mat;
		boolean[] face = buf.face;

		mat.loadIdentity();
		mat.set(0, 0, u.x);
		mat.set(0, 1, u.y);
		mat.set(0, 2, u.z);

		mat.set(1, 0, v.x);
		mat.set(1, 1, v.y);
		mat.set(1, 2, v.z);

		mat.set(2, 0, w.x);
		mat.set(2, 1, w.y);
		mat.set(2, 2, w.z);

		mat.set(3, 0, mPosition.x);
		mat.set(3, 1, mPosition.y);
		mat.set(3, 2, mPosition.z);

		int len = RAW_NORMALS.length;

		for (int i = 0; i < len; i++) {
			float[] result = new float[4];
			// A w of 0 makes multiplyMV apply only the rotation, not the translation.
			float[] normal = {RAW_NORMALS[i][0], RAW_NORMALS[i][1], RAW_NORMALS[i][2], 0.0f};
			Matrix.multiplyMV(result, 0, mat.getArray(), 0, normal, 0);
			// Facing is the sign of the rotated normal's z; exactly 0 counts as front.
			face[i] = Float.compare(dot(new float[]{0.0f, 0.0f, 1.0f, 0.0f}, result), 0.0f) >= 0;
		}

		// Publishes the freshly written buffer to readBuffer.
		mSharedMemory.swapBuffers();

	}
	
	/**
	 * Pushes the GL matrix and multiplies in the published pose; each call must be paired with
	 * gestureModifyEnd.
	 */
	private boolean[] gestureModifyBegin(GL10 gl, boolean isFirstDraw) {
		writeBuffer(isFirstDraw);
		SharedMemory.Buffer buf =  readBuffer();
		gl.glPushMatrix();
		gl.glMultMatrixf(buf.mat.getArray(), 0);
		if (mFirstDraw) {
			mFirstDraw = false;
		}
		return buf.face;
	}
	
	private void gestureModifyEnd(GL10 gl) {
		gl.glPopMatrix();
	}
	
	private void dumpTransMatrix(Matrix4f mat, String tag, boolean debug) {
		if (mat == null || !debug)
			return;
		Log.d(tag, "\n\n----------------------- BEGIN -----------------------");
		float[] m = mat.getArray();
		int len = m.length;
		for (int i = 0; i < len; i++) {
			Log.d(tag, "val_" + i + "    [ " + m[i] + " ]");
		}
		Log.d(tag, "------------------------ END ------------------------\n\n");
	}
	
	/**
	 * Blending is off and back-face culling on while the triangles are drawn; each triangle's
	 * facing flag chooses its texture and winding.
	 */
	public void onDraw(GL10 gl, GLCloudyRender render) {
		float alpha = render.getGLAlpha();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_CULL_FACE);
		// Java monitors are reentrant, so the synchronous run() on the first draw can take this
		// lock again without deadlock.
		synchronized (mSharedMemory.PROTECT_LOCK) {
			boolean[] face = gestureModifyBegin(gl, mFirstDraw);
			for (int i = 0; i < TRIANGLES_NUM; i++) {
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffers[i]);
				gl.glNormalPointer(GL10.GL_FLOAT, 0, mNormalBuffers[i]);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffers[i]);
				// Alpha is multiplied into all four channels, fading the whole plane.
				gl.glColor4f(alpha, alpha, alpha, alpha);
				if (face[i]) {
					gl.glFrontFace(GL10.GL_CCW);
					gl.glCullFace(GL10.GL_BACK);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID_front);
				} else {
					// Marking clockwise as front keeps the side that counter-clockwise culling
					// would drop, so the back texture stays visible.
					gl.glFrontFace(GL10.GL_CW); // CW
					gl.glCullFace(GL10.GL_BACK);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID_back);
				}
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
			}
			gestureModifyEnd(gl);
			// Restores winding, blending and culling before the ribbon, which draws with blending.
			gl.glFrontFace(GL10.GL_CCW); //CCW
			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_CULL_FACE);
			mTailRibbon.update(gl, render);
			mTailRibbon.onDraw(gl, alpha);
		}
	}
	
	@Override
	public void load(GL10 gl, GLCloudyRender render) {
		mTextureID_front = mTextureMgr.getTextureByResource(mResourceID[PAPER_AIRPLANE_FRONT]);
		mTextureID_back = mTextureMgr.getTextureByResource(mResourceID[PAPER_AIRPLANE_BACK]);
		mTailRibbon.load(gl, render);
	}
	
	@Override
	public void loadTextureMgr(GL10 gl, GLCloudyRender render) {
		mTextureMgr.load(mResourceID, gl, render);
		mTailRibbon.loadTextureMgr(gl, render);
	}
	
	/**
	 * Errors are printed and ignored; the stream is closed in finally even when compress fails.
	 */
	private void saveBitmap(Bitmap bmp, int prefix) {
		FileOutputStream os = null;
		try {
			File sd = new File("/mnt/sdcard/mtklog");
			if (!sd.exists()) {
				sd.mkdir();
			}
			File file = new File(sd, prefix + ".bmp");
			os = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 0, os);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void recycleTextureForPlane(GL10 gl) {
		// getU rebuilds the path engine on its next call once it is null.
		mPathEngine = null;
	}
	
	@Override
	public void recycle() {
		if (mAsyncExecutor != null) {
			mAsyncExecutor.shutdown();
			mAsyncExecutor = null;
		}
	}
	
	@Override
	public void obtainAsyncExecutorHandle() {
		if (mAsyncExecutor == null) {
			mAsyncExecutor = Executors.newSingleThreadExecutor();
		}
	}
	
	public void setPausedForWave(boolean isPaused) {
		mIsPaused = isPaused;
	}
	
	public boolean isPausedForWave() {
		return mIsPaused;
	}
	
	/**
	 * For frames = 500 and count = 250, u = 0.5. count grows only while flying, so the call after
	 * u reaches 1.0 (count 501) resets the path, stops the ribbon's emission and starts a new
	 * random wait.
	 */
	private float getU(GLCloudyRender render) {
	    if (mPathEngine == null || count > frames) {
	        mPathEngine = PathEngine.getInstance(mPathConf);
			if (mTailRibbon != null) {
				mTailRibbon.stopGasEmission();
			}
			if (mFirstTakeOff)
				mFirstTakeOff = false;
			count = 0;
			mIsFlying = false;
			mWaitingTimer = 0L;
			randomTimeDuration(500, 800);
		}
		float u = 1.0f * count / frames;
		if (mIsFlying) count++;
		return u;
	}
	
	@Override
	public void fly(GL10 gl, GLCloudyRender render, boolean isAnimationOn) {
		if (isAnimationOn) {
			wakeup();
			if (canFly(render)) {
				if (!mHasSetSuperFPS) {
					render.superFPS(true);
					mHasSetSuperFPS = true;
				}
				float u = getU(render);
				Float4[] gestureParam = mPathEngine.getGestureParam(u);
				Float4 pos = gestureParam[0];
				Float4 ref = gestureParam[1];
				Float4 up = gestureParam[2];
				synchronized (mSharedMemory.PROTECT_LOCK) {
					positionSetter(pos.x, pos.y, pos.z);
					eyeViewRefDirectionSetter(ref.x, ref.y, ref.z);
					upDirectionSetter(up.x, up.y, up.z);
				}
				onDraw(gl, render);
			} else if (!mFirstTakeOff) {
				exaustTailRibbon(gl, render);
			}
		} else {
			sleep(render);
		}
	}
	
	public void exaustTailRibbon(GL10 gl, GLCloudyRender render) {
		if (mTailRibbon != null) {
			mTailRibbon.update(gl, render);
			mTailRibbon.onDraw(gl, render.getGLAlpha());
		}
	}
	
	@Override
	public void stop() {
		if (mIsFlying)
			mIsFlying = false;
	}
	
	/**
	 * mFlagSleep makes this run once until wakeup; it resets the path, clears the ribbon, draws a
	 * new wait and drops the high frame rate.
	 */
	private void sleep(GLCloudyRender render) {
		if (!mFlagSleep) {
			mPathEngine = PathEngine.getInstance(mPathConf);
			mTailRibbon.unload(null);
			count = 0;
			randomTimeDuration(500, 800);
			mWaitingTimer = 0L;
			mIsFlying = false;
			if (mHasSetSuperFPS) {
				render.superFPS(false);
				mHasSetSuperFPS = false;
			}
			mFlagSleep = true;
		}
	}
	
	private void wakeup() {
		if (mFlagSleep)
			mFlagSleep = false;
	}
	
	@Override
	public void create(GL10 gl, GLCloudyRender render) {
		preload(gl, render);
		randomTimeDuration(500, 800);
		mWaitingTimer = 0L;
	}
	
	private void preload(GL10 gl, GLCloudyRender render) {
		mTextureMgr.preload(mResourceID, gl, render);
		mTailRibbon.preload(gl, render);
	}
	
	/**
	 * nextInt(300) + 500 gives a wait of 500 to 799 frames; the generator is reseeded with the
	 * current time on each call.
	 */
	private void randomTimeDuration(int start, int end) {
		RAND_GEN.setSeed(System.currentTimeMillis());
		mWaitingDuration = RAND_GEN.nextInt(end - start) + start;
	}
	
	/**
	 * While waiting, the call where mWaitingTimer equals mWaitingDuration starts flying; with a
	 * duration of 600, calls 1 to 600 return false and call 601 returns true. Emission starts on
	 * the next flying call, and the high frame rate is dropped once emission has ended while
	 * grounded.
	 */
	private boolean canFly(GLCloudyRender render) {
		if (mIsFlying) {
			if (mTailRibbon != null && !mTailRibbon.isStartGasEmission())
				mTailRibbon.startGasEmission();
		} else {
			if (mTailRibbon != null) {
				if (mTailRibbon.isGasEmissionEnd() && mHasSetSuperFPS) {
					render.superFPS(false);
					mHasSetSuperFPS = false;
				}
			}
		}
		if (!mIsFlying) {
			
			if (mWaitingDuration == mWaitingTimer)
				mIsFlying = true;
			mWaitingTimer++;
		}
		return mIsFlying;
	}
	
	/**
	 * A two-slot buffer: the writer fills the slot not in use and then swaps, and the reader takes
	 * the slot in use. bufInUse is volatile so a swap made on the executor thread is seen by the
	 * GL thread.
	 */
	public final class SharedMemory {

		public final class Buffer {
			Matrix4f mat;
			boolean[] face;

			private Buffer() {
				mat = new Matrix4f();
				face = new boolean[TRIANGLES_NUM];
			}
		}
		public final Object PROTECT_LOCK;
		private final Buffer[] buffers;
		private volatile int bufInUse;
		private static final int FRONT_BUFFER = 0;
		private static final int BACK_BUFFER = 1;

		private SharedMemory() {
			PROTECT_LOCK = new Object();
			bufInUse = FRONT_BUFFER;
			buffers = new Buffer[] {this.new Buffer(), this.new Buffer()};

		}

		/**
		 * true returns the slot to write, which is the one not in use; false returns the slot in
		 * use.
		 */
		public Buffer getBuffer(boolean inBuffer) {
			Buffer buf = null;
			if (inBuffer) {
				if (bufInUse == FRONT_BUFFER) {
					buf = buffers[BACK_BUFFER];
				} else {
					buf = buffers[FRONT_BUFFER];
				}
			} else {
				buf = buffers[bufInUse];
			}
			return buf;
		}

		public void resetBuffer() {
			bufInUse = FRONT_BUFFER;
		}

		public void swapBuffers() {
			if (bufInUse == FRONT_BUFFER) {
				bufInUse = BACK_BUFFER;
			} else {
				bufInUse = FRONT_BUFFER;
			}
		}
	}

}
