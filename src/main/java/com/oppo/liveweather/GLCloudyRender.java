/*
 * Animates a cloudy-sky wallpaper in OpenGL ES 1.x: layered clouds drift left and wrap around, one
 * extra cloud swells in and fades out, and a sun made of light spots, a halo and a fan of rays
 * sits at a horizontal position set by the time of day. onSurfaceCreated loads the textures,
 * onSurfaceChanged seeds every sprite and the camera when the surface size changes, and
 * onDrawFrame draws, advances each sprite and schedules the next frame. Swipe offsets from
 * setOffset become a timed push of all clouds in dealOffset. The sun hides at night or for one
 * weather type, fading through the shared mFadeAlpha and mLastOriginOffsetPercent.
 */
package com.oppo.liveweather;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLU;
import android.os.SystemClock;

import com.dutils.math.RandomUtil;
import com.dutils.math.Vector3f;
import com.oppo.liveweather.newcloudy.R;
import com.oppo.liveweather.paperairplanemodel.GLPaperAirplaneModel;
import com.oppo.realweather.RealWeatherController;

import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Relies on state and helpers inherited from LiveWeatherGLRender: mWidth, mHeight, mGLAlpha,
 * mLock, mOffset, mIsUpdatedOffset, mIconCallBack, loadTexture2, updateDrawTime and
 * requestRenderDelayed.
 */
public class GLCloudyRender extends LiveWeatherGLRender {

	private final static String TAG = "GLCloudyRender";

	public final static String LIVE_WEATHER_COMPONET_NONE = "";
	
	public final static String LIVEWEATHER_PREFERENCE_NAME = "launcher_liveWeather_preferences";
	
	public final static String USING_REALWEATHER = "usingRealWeather";

	/**
	 * Frame period in milliseconds used while superFPS or speedFPS is on; otherwise getFramePeriod
	 * returns 45.
	 */
	protected static final int RENDER_DELAY = 16;

	/**
	 * Fixed time step handed to dealOffset each frame, independent of the real frame period, so a
	 * 1400 ms swipe push always lasts 1400 / 35 = 40 drawn frames.
	 */
	private static final int CLOUDY_RENDER_DELAY = 35;

	/**
	 * Depth correction for the cloud wrap bounds in updateClouds: the half-width term is mWidth *
	 * (1 - z * 0.41), so a front cloud at z 0.8 uses 0.672 of the width and a back cloud at z -1.0
	 * uses 1.41.
	 */
	private static final float PERSPECTIVE_SCALE = 0.41f;

	private static final float SPEED_RADIX = 12.0F;
	
	private static final boolean DEBUG = false;

	/**
	 * Sequence driven by this renderer: create once after the first size change, then
	 * loadTextureMgr, load and obtainAsyncExecutorHandle on every onSurfaceChanged, fly on every
	 * frame, and recycle on teardown.
	 */
	public interface IPaperAirplaneOperation {
		void create(GL10 gl, GLCloudyRender cloudyRender);
		void load(GL10 gl, GLCloudyRender cloudyRender);
		void loadTextureMgr(GL10 gl, GLCloudyRender cloudyRender);
		void fly(GL10 gl, GLCloudyRender cloudyRender, boolean pFadeEnabler);
		void recycle();
		void obtainAsyncExecutorHandle();
		void stop();
	}

	// 这些尺寸适用于1080*1920
	private static final float DEFAULT_WIDTH = 1080.0F;
	/**
	 * Reference resolution; pixel sizes and speeds are scaled by width / 1080 or height / 1920, so
	 * on a 720 x 1280 surface every texture is drawn at two thirds of its 1080 x 1920 size.
	 */
	private static final float DEFAULT_HEIGHT = 1920.0F;
	/**
	 * Must equal the length of mCloudsTextureAsserts and mCloudsZ, because the cloud loops index
	 * all three arrays with the same counter.
	 */
	private static final int CLOUDS_NUM = 11;
	private static final int CLOUDS_TYPE = 11;
	private static final int FUNNY_CLOUDS_NUM = 1;
	private static final int FUNNY_CLOUDS_TYPE = 1;
	/**
	 * Extra magnification applied to cloud texture sizes, on top of the 1.2 or 1.5 factor chosen
	 * per cloud in initClouds.
	 */
	private static final int TEXTURE_AMPLIFY = 3;
	private static final int SUNNY_RINGLIGHT_NUM = 4;
	private static final int SUNNY_SPOT_TYPE = 8;
	/**
	 * Three halo textures are loaded, but only SUNNY_HOLO_TYPE - 2 = 1 halo sprite exists;
	 * getHoloTextureId picks which texture it shows by the hour.
	 */
	private static final int SUNNY_HOLO_TYPE = 3;
	private static final int SUNNY_LIGHT_TYPE = 10;
	private static final int SUNNY_TEXTURE_AMPLIFY = 2;
	private static final float SUNNY_RING_SCALE = 3.0F;
	private static final float SUNNY_RING_MAX_SCALE = 6.0f;
	private static final float SUNNY_RING_MAX_ALPHA = 0.8F;
	private static final int SUNNY_RING_DELAY = 800;
	private static final int SUNNY_RING_TIME = 1000;

	/**
	 * Sun position as a fraction of the day from dawn: x = (p - 0.5) * width, so p = 0 puts the
	 * sun at the left edge, 0.5 (noon) at the centre, and values above 1 beyond the right edge.
	 */
	private float mLastOriginOffsetPercent = 0f;
	private float mRingScalefactor = 1.0f;
	/**
	 * Spots stay hidden for 2500 ms after construction; after the first draw both timing fields
	 * become -1, so beginTime - (-1) > -1 holds on every later frame.
	 */
	private long mSunnySpotMissTime = 2500L;

	private float mSunnyRingPositionX = 0f;
	private float mSunnyRingPositionY = 0f;

	// localsunny
	private float mSunnyLightIntersectionAngle = 3.14f;
	/**
	 * Static, and overwritten by resetDayKeyTimeBySeason, so every instance shares the latest
	 * seasonal dawn, noon and dusk hours.
	 */
	private static float DAWN_TIME = 7f;
	private static float NOON_TIME = 12f;
	private static float DUSK_TIME = 19f;

	/**
	 * Order matters: indexes 9 and 10 get special sizing, placement, height and alpha handling
	 * throughout. The depth table mCloudsZ below is multiplied by the width to give each cloud's
	 * z, positive values being nearer the camera.
	 */
	private int[] mCloudsTextureAsserts = { R.drawable.cloud9, R.drawable.cloud10,
			R.drawable.cloud1, R.drawable.cloud2, R.drawable.cloud3,
			R.drawable.cloud4, R.drawable.cloud5, R.drawable.cloud6,
			R.drawable.cloud11, R.drawable.cloud7, R.drawable.cloud8 };
	private int[] mFunnyCloudsTextureAsserts = { R.drawable.funnycloud2 };

	// 云朵的z值
	private float[] mCloudsZ = { 0.8f, 0.8f, -0.4f, -0.5f, -0.6f, -0.6f, -0.8f,
			-0.8f, -0.5f, -1.0f, -1.0f };

	/**
	 * Used twice: to damp every swipe offset in setOffset (x 0.4) and to slice the initial x
	 * spread of the clouds in initClouds.
	 */
	private static final float CLOUD_X_OFFSET_ADJUST_RATIO = 0.4f;
	private static final float CLOUD_X_OFFSET_DECELETATE_RATIO = 0.8f;

	/**
	 * Clamp and threshold for dealOffset: smaller offsets start no push, larger ones are capped at
	 * 15.
	 */
	private final static float MIN_RESPONEDED_SLIDE_OFFSET = 15;

	/**
	 * Swipe push state: mDealingOffset is true while a push runs, mDirect is its sign, mOffsetTime
	 * counts up to mOffsetTimePeriod, and mFirstOffset holds the swallowed first offset of a
	 * gesture.
	 */
	private boolean mDealingOffset = false;
	private float mDirect = 1.0f;
	private long mOffsetTimePeriod = 1400l;
	private long mOffsetTime = 0l;
	private float mFirstOffset = 0f;
	private float mDspeedx = 0f;

	/**
	 * One flag shared by clouds 9 and 10; whichever of them wraps last decides whether both are
	 * pinned at alpha 0.5.
	 */
	private boolean mAlphaNotChange = false;
	private boolean mIsUsingRealWeather;
	private int mRealWeatherType;

	private TextureInfo[] mCloudsTextureInfos = new TextureInfo[CLOUDS_NUM];
	private GLClouds[] mGLClouds;
	private TextureInfo[] mFunnyCloudsTextureInfos = new TextureInfo[FUNNY_CLOUDS_NUM];
	private GLClouds[] mGLFunnyClouds;

	private RealWeatherController mRealController;
	/**
	 * Registered with the weather controller by getRealWeatherAndInit and called back with the
	 * current weather type.
	 */
	private RealWeatherController.RealWeatherCallbacks callbacks = new RealWeatherController.RealWeatherCallbacks() {

		@Override
		public void bindWeatherTypeChanged(int weatherType) {
			// Re-reads the launcher preference on every type change, so toggling it takes effect
			// with the next callback.
			mIsUsingRealWeather = isUsingRealWeather();
			if (mRealWeatherType != weatherType) {
				
			}
			mRealWeatherType = weatherType;

			// For any type other than 222 and 207 the controller is unregistered and
			// re-initialised with null instead of these callbacks; obtainAsyncExecutorHandle
			// re-registers them through getRealWeatherAndInit.
			if (mRealWeatherType != 222 && mRealWeatherType != 207) {
				mRealController.unregisterObserverAndReceiver();
				mRealController.initialize(null);
			}
		}

		@Override
		public void bindRealWeatherOnResume(int weatherType) {
			
		}
	};


	private MediaPlayer mPlayer;
	private IPaperAirplaneOperation mGLPaperAirplane;

	private Context mContext;

	private final static float MAX_CLOUD_ALPHA = 1.0f;
	private final static float MIN_CLOUD_ALPHA = 0.7f;

	private int[] mDefaultLongAxis = new int[] { 230, 280, 380, 430, 600, 580,
			650, 760 };
	private int[] mDefaultShortAxis = new int[] { 100, 115, 170, 180, 250, 255,
			325, 380 };

	private long mSunnySpotBeginTime = SystemClock.uptimeMillis(); // 在这点之后,太阳光点开始出现（在天空初始化时）
	private long mSunnyBeginTime = SystemClock.uptimeMillis(); // 在这点之后设置本地太阳（此时天空的尺寸已经设置好）
	private float mOriginOffsetPercent = 0f;
	private GLSunnySpot[] mGLSunnySpot;
	private TextureInfo[] mSunnySpotTextureInfos = new TextureInfo[SUNNY_SPOT_TYPE];
	private int[] mSunnySpotTextureAsserts = { R.drawable.lightspot1,
			R.drawable.lightspot2, R.drawable.lightspot3, R.drawable.lightspot4,
			R.drawable.lightspot5, R.drawable.lightspot6, R.drawable.lightspot7,
			R.drawable.lightspot8 };

	private GLSunnyCompent[] mGLSunnyHolo;
	private TextureInfo[] mSunnyHoloTextureInfos = new TextureInfo[SUNNY_HOLO_TYPE];
	private int[] mSunnyHoloTextureAsserts = { R.drawable.sunholodawn,
			R.drawable.sunholomid, R.drawable.sunholodust };

	private GLSunnyCompent[] mGLSunnyLight;
	private TextureInfo[] mSunnyLightTextureInfos = new TextureInfo[SUNNY_LIGHT_TYPE];
	private int[] mSunnyLightTextureAsserts = { R.drawable.sunnylight1,
			R.drawable.sunnylight2, R.drawable.sunnylight3,
			R.drawable.sunnylight4, R.drawable.sunnylight5,
			R.drawable.sunnylight6, R.drawable.sunnylight7,
			R.drawable.sunnylight8, R.drawable.sunnylight9,
			R.drawable.sunnylight10 };

	private String mAction = "com.oppo.free.weather.freeweatherwallpaperservice";

	/**
	 * Global sun fade level: fadeOutByStep lowers it by 0.02 per call, and fadeInByStep resets it
	 * to 1 once it has reached zero or below; while it is below 1, updateSunnySpots restarts every
	 * spot's swing each frame.
	 */
	float mFadeAlpha = 1.0f;

	/**
	 * Builds sprite objects only; GL textures and sizes come later from onSurfaceCreated and
	 * onSurfaceChanged.
	 */
	GLCloudyRender(Context context, LiveWeatherGLView liveWeatherGLView) {
		super(context, liveWeatherGLView);
		mContext = context;

		mRealController = new RealWeatherController(mContext);
		// Starts listening for weather type changes before any frame is drawn.
		getRealWeatherAndInit();

		mGLClouds = new GLClouds[CLOUDS_NUM];
		for (int i = 0; i < CLOUDS_NUM; i++) {
			mGLClouds[i] = new GLClouds();
		}

		mGLFunnyClouds = new GLClouds[FUNNY_CLOUDS_NUM];
		for (int i = 0; i < FUNNY_CLOUDS_NUM; i++) {
			mGLFunnyClouds[i] = new GLClouds();
		}

		// sunny
		mSunnyBeginTime = SystemClock.uptimeMillis();
		mGLSunnySpot = new GLSunnySpot[SUNNY_SPOT_TYPE];
		// Only one halo object is created (SUNNY_HOLO_TYPE - 2), matching the loops in
		// onDrawFrame, updateSunnyHolo and fadeOutByStep.
		mGLSunnyHolo = new GLSunnyCompent[SUNNY_HOLO_TYPE - 2];
		mGLSunnyLight = new GLSunnyCompent[SUNNY_LIGHT_TYPE];
		for (int i = 0; i < SUNNY_SPOT_TYPE; i++)
			mGLSunnySpot[i] = new GLSunnySpot();
		for (int i = 0; i < SUNNY_HOLO_TYPE - 2; i++)
			mGLSunnyHolo[i] = new GLSunnyCompent();
		for (int i = 0; i < SUNNY_LIGHT_TYPE; i++)
			mGLSunnyLight[i] = new GLSunnyCompent();

		// Must run after the sprite arrays exist: the call with isFirst true commits the current
		// sun position and then calls fadeInByStep, which touches the light, spot and halo
		// objects.
		resetDayKeyTimeBySeason();
		getOriginOffsetPercentByTime(true);
	}

	/**
	 * Builds the paper airplane only once; later size changes keep the first config. For 1080 x
	 * 1920 the l value is 0.0001 * 1080 * 1920 = 207.36.
	 */
	private void getPaperAirplane(GL10 gl, Context context, float width, float height) {
		if(mGLPaperAirplane == null) {
			GLPaperAirplaneModel.Config conf = new GLPaperAirplaneModel.Config();
			conf.l = 0.0001F * width * height;
			conf.width = width;
			conf.height = height;
			mGLPaperAirplane = GLPaperAirplaneModel.getInstance(conf);
		}
	}
	
	/**
	 * Returns null until the first onSurfaceChanged has created the airplane.
	 */
	public IPaperAirplaneOperation getPaperAirplane() {
		return mGLPaperAirplane;
	}

	/**
	 * Gives callers only the GL texture name, dropping the size information that loadTexture2 also
	 * returns.
	 */
	public int loadTexture(GL10 gl, int resId) {
		return super.loadTexture2(gl, resId).Id;
	}
	
	private boolean mIsSuperFPS = false;
	private boolean mIsSpeedFPS = false;
	
	public void superFPS(boolean set) {
		mIsSuperFPS = set;
	}
	
	public void speedFPS(boolean set) {
		mIsSpeedFPS = set;
	}
	
	/**
	 * Normal period is 45 ms (about 22 frames per second); either flag drops it to 16 ms. speedFPS
	 * is toggled by dealOffset, superFPS from outside.
	 */
	private int getFramePeriod() {
		int r = 45;
		if(mIsSuperFPS || mIsSpeedFPS) {
			r = RENDER_DELAY;
		}
		return r;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D); // 启用纹理贴图
		// Modulate mode multiplies texels by the current colour, which is how the sprites' alpha
		// values reach the screen.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Null on the first surface creation because the airplane is only made in
		// onSurfaceChanged.
		if(mGLPaperAirplane != null) {
			mGLPaperAirplane.obtainAsyncExecutorHandle();
		}
		// Textures are reloaded each time the surface is created; initClouds and the sun
		// initialisers read their Width, Height and Id, so this must run before onSurfaceChanged
		// seeds the sprites.
		initTexture(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// All three size checks compare against the previous mWidth and mHeight, which are only
		// updated at the end of this method, so they agree with each other.
		if (mWidth != width || mHeight != height) {
			initClouds(width, height);
			getPaperAirplane(gl, mContext, width, height);
		}
	
		if (mWidth != width || mHeight != height) {
			for (int i = 0; i < FUNNY_CLOUDS_NUM; i++)
				initFunnyClouds(i, width, height);
		}

		// Season times are refreshed here, so a month change is picked up on the next surface
		// change.
		resetDayKeyTimeBySeason();
		mOriginOffsetPercent = getOriginOffsetPercentByTime(false);
		if (mWidth != width || mHeight != height) {
			// Sun sprites and the airplane are only reseeded on a real size change; a same-size
			// surface change keeps their animation state.
			initSunny(width, height);
			if(mGLPaperAirplane != null) {
				mGLPaperAirplane.create(gl, this);
			}
		}

		gl.glViewport(0, 0, width, height); // 设置OpenGL场景的大小
		float ratio = (float) width / height;
		gl.glMatrixMode(GL10.GL_PROJECTION); // 设置投影矩阵
		gl.glLoadIdentity(); // 设置矩阵为单位矩阵
		// 45 degree vertical field of view with near and far planes at 1 and 5000.
		GLU.gluPerspective(gl, 45.0f, ratio, 1.0f, 5000.0f); // 设置透视范围

		gl.glMatrixMode(GL10.GL_MODELVIEW); // 选择模型观察矩阵
		gl.glLoadIdentity(); // 重置模型观察矩阵
		
		// 1.2071067 is 1 / (2 * tan(22.5 degrees)), so at z = 0 the view is exactly height units
		// tall and one unit equals one pixel; for height 1920 the eye sits at z = 2317.6.
		float distance = height * 1.2071067f;  //z
		GLU.gluLookAt(gl, 0.0f, 0.0f, distance, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f,
				0.0f);

		mRealController.UpdateWeatherView();
		if(mGLPaperAirplane != null) {
			mGLPaperAirplane.loadTextureMgr(gl, this);
			mGLPaperAirplane.load(gl, this);
			mGLPaperAirplane.obtainAsyncExecutorHandle();
		}
		// Stored last so the size checks above compare the new surface with the old one.
		mWidth = width;
		mHeight = height;

	}

	/**
	 * Draws back to front: sun spots, rays, halo, clouds, then the extra cloud, after applying the
	 * swipe push. Then it fades or repositions the sun, advances every sprite by dTime, and
	 * schedules the next frame for the rest of the frame period.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		long beginTime = SystemClock.uptimeMillis();
		super.onDrawFrame(gl);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT); // 清除屏幕和深度缓存
		// Uses the fixed 35 ms step, not the measured dTime, so swipe pushes advance the same
		// amount per frame at any frame rate.
		dealOffset(CLOUDY_RENDER_DELAY);
		if(mGLPaperAirplane != null) {
			// The airplane is told to fade only in daytime, judged by the seasonal dawn and dusk
			// hours.
			mGLPaperAirplane.fly(gl, this, !isNowNight());
		}
		
		// True only after the 2500 ms start delay; once both fields are set to -1 the test passes
		// every frame.
		if (beginTime - mSunnySpotBeginTime > mSunnySpotMissTime) {
			for (int i = 0; i < SUNNY_SPOT_TYPE; i++)
				// 太阳并不是一开始就存在
				mGLSunnySpot[i].onDraw(gl, mGLAlpha);

			mSunnySpotBeginTime = -1;
			mSunnySpotMissTime = -1;
		}

		for (int i = 0; i < SUNNY_LIGHT_TYPE; i++)
			// 晨曦
			mGLSunnyLight[i].onDrawLight(gl, mGLAlpha , i);

		for (int i = 0; i < SUNNY_HOLO_TYPE - 2; i++)
			mGLSunnyHolo[i].onDraw(gl, mGLAlpha);

		// CLOUDS_NUM=11 9,10 均为黄云图，都放在背后

		for (int i = 0; i < CLOUDS_NUM; i++)
			mGLClouds[i].onDraw(gl , mGLAlpha);//CloudsZ 做背景的，比例大，z轴值比较大

		for (int i = 0; i < FUNNY_CLOUDS_NUM; i++)
			mGLFunnyClouds[i].onDraw(gl,mGLAlpha);
		
		// While hidden the sun fades by one step per frame; otherwise the sun position is
		// recomputed, which itself fades out and back in after a clock jump of more than five
		// minutes.
		if(shouldHideSunny()) {
			fadeOutByStep();
		} else {
			
			mOriginOffsetPercent = getOriginOffsetPercentByTime(false);
		} 

		int framePeriod = getFramePeriod();
		// dTime from the base class drives every time-based animation below; cloud drift itself is
		// per frame and ignores it.
		long dTime = updateDrawTime(framePeriod);
		updateClouds(dTime);
		updateFunnyClouds(dTime);
		updateSunnySpots(dTime);
		updateSunnyHolo(dTime);
		updateSunnyLight(dTime);
		
		long endTime = SystemClock.uptimeMillis();
		// Sleeps only for what is left of the frame period: a 45 ms period with 12 ms of work
		// waits 33 ms; work longer than the period gives 0.
		int deTime = (int) (framePeriod - (endTime - beginTime));
		requestRenderDelayed(deTime > 0 ? deTime: 0);
	}

	/**
	 * Shifts every cloud by the push distance; the extra cloud's end position moves by the same
	 * vector so the distance still left before it starts fading stays the same.
	 */
	private void translate(float distance, float ty, float tz) {

		for (int i = 0; i < CLOUDS_NUM; i++) {
			mGLClouds[i].setTransition(distance, ty, tz);
		}

		for (int i = 0; i < FUNNY_CLOUDS_NUM; i++) {
			mGLFunnyClouds[i].setTransition(distance, ty, tz);
		}

		// One vector reused for every iteration, since add only reads it.
		Vector3f vt = new Vector3f();
		for (int i = 0; i < FUNNY_CLOUDS_NUM; i++) {
			vt.set(distance, ty, tz);
			mGLFunnyClouds[i].getEndPosition().add(vt);
		}
	}

	/**
	 * Swallows the first non-zero offset of a gesture when no push is running: offsets 0, 30, 40
	 * reach the base class as 0, 0 and 16. A zero offset, onPause or a running push clears
	 * mFirstOffset.
	 */
	@Override
	public void setOffset(float offset) {
		if (!mDealingOffset) {
			if (offset != 0) {
				if (mFirstOffset == 0) {
					mFirstOffset = offset;
					offset = 0;
				}
			} else {
				mFirstOffset = 0;
			}

		} else {
			mFirstOffset = 0;
		}

		// Damps the offset to 40 percent before storing it in the base class.
		offset = offset * CLOUD_X_OFFSET_ADJUST_RATIO;

		super.setOffset(offset);
	}

	public float getOffset() {
		float offset = 0.0f;
		// Reads and edits the shared offset under the base class lock; values strictly between -1
		// and 1 are zeroed in the stored field, so 0.8 returns 0 while 2.5 returns 2.5 and stays
		// stored.
		synchronized (mLock) {
			// offset过小时,用户无法感知云朵运行,所以置0
			if (mOffset < 1 && mOffset > -1) {
				mOffset = 0f;
				mIsUpdatedOffset = true;
			}
			else {
				mIsUpdatedOffset = true;
				offset = mOffset;
			}
		}
		return offset;
	}

	/**
	 * Turns the stored offset into a push along x: a first offset beyond +-15 starts a push, and
	 * each later frame adds dtime to the timer and moves all clouds by getDspeedx scaled to the
	 * width.
	 */
	private void dealOffset(long dtime) {
		float offset = getOffset();

		// Clamps to +-15 and records the direction; an offset in the other direction while a push
		// is running restarts its timer at zero.
		if (offset > MIN_RESPONEDED_SLIDE_OFFSET) {
			offset = MIN_RESPONEDED_SLIDE_OFFSET;
			if (mDealingOffset == true && mDirect == -1) {
				mOffsetTime = 0;
			}
			mDirect = 1.0f;
		} else if (offset < -MIN_RESPONEDED_SLIDE_OFFSET) {
			offset = -MIN_RESPONEDED_SLIDE_OFFSET;
			if (mDealingOffset == true && mDirect == 1) {
				mOffsetTime = 0;
			}
			mDirect = -1.0f;
		} else {
			offset = 0;
		}

		// The frame that starts a push does not move anything; movement begins next frame with
		// mOffsetTime = 35.
		if (!mDealingOffset) {
			if (offset != 0) {
				mDealingOffset = true;
			}
		} else {
			mOffsetTime += dtime;
			if (mOffsetTime < mOffsetTimePeriod) {
				// Speed is computed for 1080 pixels and scaled, so a 720 pixel wide surface moves
				// two thirds as far.
				mDspeedx = getDspeedx(mOffsetTime, mOffsetTimePeriod)
						* mWidth / DEFAULT_WIDTH;
				translate(mDirect * mDspeedx, 0f, 0f);
				// High frame rate is requested only while the extra cloud is visible.
				if(mGLFunnyClouds[0].getAlpha() > 0f){
					speedFPS(true);
				}
				
			} else {
				// After 1400 ms the push ends, the frame rate drops back and a new offset can
				// start another push.
				speedFPS(false);
				mDealingOffset = false;
				mOffsetTime = 0;
			}
		}

	}

	/**
	 * Makes the next non-zero offset after a pause be swallowed again by setOffset.
	 */
	public void onPause() {
		mFirstOffset = 0;
	}

	/**
	 * Seeds the eleven background clouds; reads mCloudsTextureInfos, so textures must already be
	 * loaded. Alpha starts at 0 and updateClouds raises it by 0.02 per frame to 0.7, about 35
	 * frames.
	 */
	private void initClouds(int width, int height) {

		Vector3f dspeed = new Vector3f();
		Vector3f position = new Vector3f();

		for (int i = 0; i < CLOUDS_NUM; i++) {
			// Per-frame drift in pixels, not per millisecond: on a 1080 wide surface cloud 0 moves
			// -1.5 and cloud 8 moves -1.2 * (1 - 8 / 12) = -0.4 each frame.
			if(i < 4) {
				dspeed.x = -1.5f * width / DEFAULT_WIDTH * (1 - (float) (i) / 12);
			} else {
				dspeed.x = -1.2f * width / DEFAULT_WIDTH * (1 - (float) (i) / 12);
			}
			// Spreads clouds across slices of a span (width plus scaled texture width): the random
			// factor is in [0.4i - 2, 0.4i - 1.6], so cloud 0 starts near two spans to the left
			// and cloud 5 in [0, 0.4].
			position.x = (width + mCloudsTextureInfos[i].Width * TEXTURE_AMPLIFY
					* height / DEFAULT_HEIGHT)
					* RandomUtil.floatRange(CLOUD_X_OFFSET_ADJUST_RATIO * i
							+ (-CLOUD_X_OFFSET_ADJUST_RATIO * 5f),
							CLOUD_X_OFFSET_ADJUST_RATIO * (i + 1)
									+ (-CLOUD_X_OFFSET_ADJUST_RATIO * 5f));

			// Clouds 9 and 10 are instead placed in [-0.5, 0.25] and [-0.25, 0.5] of the span,
			// keeping part of them on the right.
			if (i == 9 || i == 10) {
				position.x = (width + mCloudsTextureInfos[i].Width * TEXTURE_AMPLIFY
						* height / DEFAULT_HEIGHT)
						* RandomUtil.floatRange(-0.5f + (i - 9f) * 0.25f,
								((i - 9f) * 0.25f + 0.25f));// 黄云,留一点点在右边
			}

			position.y = getRandomPositionY(height, i);
			// Depth is a multiple of the width, so the near clouds at 0.8 and the far ones at -1.0
			// keep the same perspective on any surface width.
			position.z = width * mCloudsZ[i];

			dspeed.y = 0;
			dspeed.z = 0;

			// Each cloud breathes between 0.7 and 1.0 alpha over its own 15 to 18 second period
			// once faded in.
			float alphatimeperiod = RandomUtil.floatRange(15000f, 18000f);

			mGLClouds[i].setAlpha(0.0f);
			mGLClouds[i].setAlphaTime(0f);
			mGLClouds[i].setAlphaTimePeriod(alphatimeperiod);
			mGLClouds[i].setDspeed(dspeed);
			mGLClouds[i].setPosition(position);
			// Clouds 9 and 10 are drawn at 1.5x instead of 1.2x of their scaled texture size.
			if((i == 9) || (i == 10)){
				mGLClouds[i].setWidth(mCloudsTextureInfos[i].Width * 1.5f *TEXTURE_AMPLIFY * height / DEFAULT_HEIGHT);
				mGLClouds[i].setHeight(mCloudsTextureInfos[i].Height * 1.5f *TEXTURE_AMPLIFY * height / DEFAULT_HEIGHT);
			}else{
				mGLClouds[i].setWidth(mCloudsTextureInfos[i].Width * 1.2f
						* TEXTURE_AMPLIFY * height / DEFAULT_HEIGHT);
				mGLClouds[i].setHeight(mCloudsTextureInfos[i].Height * 1.2f
						* TEXTURE_AMPLIFY * height / DEFAULT_HEIGHT);
			}
			
			mGLClouds[i].buildMesh();
			mGLClouds[i].setTextureId(mCloudsTextureInfos[i].Id);
		}
	}

	/**
	 * Re-seeds the extra cloud at index whichone; called on size change and by updateFunnyClouds
	 * when a cycle ends.
	 */
	private void initFunnyClouds(int whichone, int width, int height) {

		Vector3f dspeed = new Vector3f();
		Vector3f position = new Vector3f();
		Vector3f endposition = new Vector3f();
		int tmpId = RandomUtil.intRange(0, FUNNY_CLOUDS_NUM);

		// Starts 5 to 15 percent of the width right of centre, 20 to 22 percent of the height
		// above it, at z = width in front of all background clouds.
		position.x = width * RandomUtil.floatRange(0.05f, 0.15f);
		position.y = height * RandomUtil.floatRange(0.2f, 0.22f);

		position.z = width * 1.0f;

		// The end point is 7 percent of the width left of the start; passing it switches the cloud
		// from growing to fading.
		endposition.x = position.x - width * 0.07f;
		endposition.y = position.y;
		endposition.z = position.z;

		// For index 0 on a 1080 wide surface this is -0.4 pixels per frame, so reaching the end
		// point takes about 75.6 / 0.4 = 189 moving frames.
		dspeed.x = -0.4f * width / DEFAULT_WIDTH
				* (1 - (float) (whichone) / 12);
		dspeed.y = 0;
		dspeed.z = 0;

		float alphatimeperiod = RandomUtil.floatRange(15000f, 18000f);
		// A negative start alpha acts as a delay: the cloud only moves once alpha exceeds 0, and
		// alpha rises 0.01 per frame, so 10 to 12 below zero means about 1000 to 1200 frames,
		// roughly 45 to 54 s at 45 ms per frame.
		float alpha = RandomUtil.floatRange(-12.0F, -10.0F);
		mGLFunnyClouds[whichone].setAlpha(alpha);
		mGLFunnyClouds[whichone].setAlphaTime(0f);
		mGLFunnyClouds[whichone].setAlphaTimePeriod(alphatimeperiod);
		mGLFunnyClouds[whichone].setDspeed(dspeed);
		mGLFunnyClouds[whichone].setPosition(position);
		mGLFunnyClouds[whichone].setEndPosition(endposition);
		mGLFunnyClouds[whichone].setWidth(mFunnyCloudsTextureInfos[tmpId].Width
				* 0.72F * height / DEFAULT_HEIGHT);
		mGLFunnyClouds[whichone].setHeight(mFunnyCloudsTextureInfos[tmpId].Height
				* 0.72F * height / DEFAULT_HEIGHT);
		// Starts at half size; updateFunnyClouds grows it by 0.00625 per frame to full size in 80
		// frames.
		mGLFunnyClouds[whichone].setScale(0.5f);
		mGLFunnyClouds[whichone].buildMesh();
		mGLFunnyClouds[whichone].setTextureId(mFunnyCloudsTextureInfos[tmpId].Id);
	}

	// 太阳

	private void initSunny(int width, int height) {
		// Spots, halo and rays are seeded from the current mLastOriginOffsetPercent, so the
		// constructor's time lookup must have run first.
		initSunnySpots(width, height);
		initSunnyHolos(width, height);
		initSunnyLight(width, height);
	}

	/**
	 * Seeds eight spots spread along a line from a point near the sun, each with its own breathing
	 * alpha and oscillation.
	 */
	private void initSunnySpots(int width, int height) {
		// One swing period and one amplitude, between pi/12 and pi/6, shared by all eight spots so
		// they swing together.
		long globleAngleT = RandomUtil.intRange(100000, 125000);
		float GlobleAngleAmplitude = RandomUtil.floatRange((float) (Math.PI / 12),
				(float) (Math.PI / 6));

		for (int i = 0; i < SUNNY_SPOT_TYPE; i++) {
			long alphaPeriod = RandomUtil.intRange(10000, 15000);
			mGLSunnySpot[i].setAlphaPeriod(alphaPeriod);
			long alphaTime = RandomUtil.intRange(0, 10000);
			mGLSunnySpot[i].setAlphaTime(alphaTime);
			// Random phase in the 0.3 to 1.0 breathing cycle, so the spots do not pulse in step.
			float alpha = getBreathing(alphaTime, 0.3f, 1.0f, alphaPeriod);
			mGLSunnySpot[i].setAlpha(alpha);

			mGLSunnySpot[i].setWidth((int) (mSunnySpotTextureInfos[i].Width
					* SUNNY_TEXTURE_AMPLIFY * 0.75f * height / DEFAULT_HEIGHT));
			mGLSunnySpot[i].setHeight((int) (mSunnySpotTextureInfos[i].Height
					* SUNNY_TEXTURE_AMPLIFY * 0.75f * height / DEFAULT_HEIGHT));
			mGLSunnySpot[i].setScale(getSunnySpotScale());
			// The line's angle follows the sun: p = 0 gives -pi/3, noon (p = 0.5) gives -pi/2, and
			// larger p turns it further.
			mGLSunnySpot[i].setGlobleAngle((float) (-Math.PI * (1f / 3) * (1f + mLastOriginOffsetPercent)));

			mGLSunnySpot[i].setGlobleAngleT(globleAngleT);
			mGLSunnySpot[i].setGlobleAngleAmplitude(GlobleAngleAmplitude);
			mGLSunnySpot[i].setGlobleAngleTime(0);

			// Spot i sits in the slot from (i + 2) / 10 to (i + 3) / 10 of the height along the
			// line: spot 0 at 20 to 30 percent, spot 7 at 90 to 100 percent.
			int centerpoint = RandomUtil.intRange((i + 2) * height / 10, (i
					+ 3)
					* height / 10);
			mGLSunnySpot[i].setCenterPointInXAxis(centerpoint);
			int oscillatingPeriod = RandomUtil.intRange(55000, 75000);
			mGLSunnySpot[i].setOscillatingPeriod(oscillatingPeriod);
			int oscillationAmplitude = RandomUtil.intRange(height / 16,
					height / 8);
			mGLSunnySpot[i].setOscillationAmplitude(oscillationAmplitude);
			mGLSunnySpot[i].setOscillationTime(0L);

			 // The line starts 5 percent of the width left of the sun's x, (p - 0.5) * width, at
			 // half the height.
			 mGLSunnySpot[i].setIntersectionX((int) ((mLastOriginOffsetPercent -
					 0.55f) * width));
			 mGLSunnySpot[i].setIntersectionY((int) (height * 0.5f));

			mGLSunnySpot[i].buildMesh();
			mGLSunnySpot[i].setTextureId(mSunnySpotTextureInfos[i].Id);
			mGLSunnySpot[i].updatePosition();
		}

	}

	/**
	 * Reads mWidth and mHeight, not its parameters, for the position. Also called from
	 * updateSunnyHolo whenever a halo alpha cycle ends, so it resets the cycle timer and period
	 * each time.
	 */
	private void initSunnyHolos(int width, int height) {
		Vector3f rspeed = new Vector3f();// 每个光环的自身转速
		Vector3f position = new Vector3f();// 每个光环所处的位置
		Vector3f rotate = new Vector3f();// 自身的旋转角度，用于设置，在上面的自身转速的作用下改变

		// Same x formula as the rays, so the halo stays centred on the sun.
		position.x = (mLastOriginOffsetPercent - 0.5f) * mWidth;
		position.y = mHeight * 0.5f;
		position.z = 0.0f;
		rotate.x = 0.0f;
		rotate.y = 0.0f;
		rotate.z = 0.0f;

		for (int i = 0; i < SUNNY_HOLO_TYPE - 2; i++) {
			rspeed.x = 0;
			rspeed.y = 0;
			// Spin per frame in z: -0.006 for the halo at index 0, 0.008 faster for each further
			// index.
			rspeed.z = -REI - REISTEP * i;
			mGLSunnyHolo[i].setWidth(mSunnyHoloTextureInfos[i].Width
					* SUNNY_TEXTURE_AMPLIFY * height / DEFAULT_HEIGHT);
			mGLSunnyHolo[i].setHeight(mSunnyHoloTextureInfos[i].Height
					* SUNNY_TEXTURE_AMPLIFY * height / DEFAULT_HEIGHT);
			mGLSunnyHolo[i].setPosition(position);
			// Rotation is only set when none exists, so the accumulated spin survives the repeated
			// re-initialisation.
			if (mGLSunnyHolo[i].getRotation() == null) {
				mGLSunnyHolo[i].setRotation(rotate);
			}
			mGLSunnyHolo[i].setRspeed(rspeed);
			float timeperiod = 12000f;
			mGLSunnyHolo[i].setTimePeriod(timeperiod);
			float atimeperiod = RandomUtil.floatRange(14000f, 18000f);
			mGLSunnyHolo[i].setATime(0F);
			mGLSunnyHolo[i].setATimePeriod(atimeperiod);

			// Hours outside 7 to 17 give -1: the halo is made invisible through its global alpha
			// instead of being skipped. A new id swaps texture and rebuilds the mesh; an unchanged
			// id keeps both.
			int textureid = getHoloTextureId();

			int holoTextureId = mGLSunnyHolo[i].getHoloTextureId();

			if (textureid == -1) {
				mGLSunnyHolo[i].setGlobleAlpha(0.0f);
				mGLSunnyHolo[i].setHoloTextureId(textureid);
			} else if (textureid != holoTextureId) {
				mGLSunnyHolo[i].setGlobleAlpha(1.0f);
				mGLSunnyHolo[i].setTextureId(mSunnyHoloTextureInfos[textureid].Id);
				mGLSunnyHolo[i].setHoloTextureId(textureid);
				mGLSunnyHolo[i].buildMesh();
			}
		}
	}

	/**
	 * Seeds ten light rays that fan out from the sun, each with its own angle, breathing size and
	 * alpha cycle.
	 */
	private void initSunnyLight(int width, int height) {
		Vector3f rspeed = new Vector3f();// 每个光环的自身转速
		Vector3f position = new Vector3f();// 每个光环所处的位置
		Vector3f rotate = new Vector3f();// 自身的旋转角度，用于设置，在上面的自身转速的作用下改变
		Vector3f coordinateTranslation = new Vector3f();

		// Reference values -540 and 960 scaled to the surface, set once and shared by every ray.
		rotate.x = width * -540 / DEFAULT_WIDTH;
		rotate.y = height * 960 / DEFAULT_HEIGHT;
		rotate.z = 0.0f;

		for (int i = 0; i < SUNNY_LIGHT_TYPE; i++) {
			rspeed.x = 0;
			rspeed.y = 0;
			rspeed.z = 0;

			mGLSunnyLight[i].setAlpha(0.0f);
			mGLSunnyLight[i]
					.setWidth(mSunnyLightTextureInfos[i].Width * 2 * height / DEFAULT_HEIGHT);
			mGLSunnyLight[i].setHeight(mSunnyLightTextureInfos[i].Height * 2 * height / DEFAULT_HEIGHT);
			coordinateTranslation.x = 0;
			coordinateTranslation.y = mGLSunnyLight[i].getHeight() * 0.5f;
			coordinateTranslation.z = 0;

			position.x = (mLastOriginOffsetPercent - 0.5F) * (width);
			
			// Lowers the ray by half its height so its base sits at the top of the view;
			// coordinateTranslation then pivots it by half its height.
			position.y = 0.5f * (height - mGLSunnyLight[i].getHeight());
			position.z = 0.0f;
			

			mGLSunnyLight[i].setScale(1.0f);
			mGLSunnyLight[i].setPosition(position);
			mGLSunnyLight[i].setRotation(rotate);
			mGLSunnyLight[i].setRspeed(rspeed);

			// Fans the rays over about pi: ray i gets a random angle in -1.413 + 0.314 * [i, i +
			// 1], so ray 0 lies in [-1.413, -1.099] and ray 9 in [1.413, 1.727].
			float aroundr = -mSunnyLightIntersectionAngle * 0.45f
					+ mSunnyLightIntersectionAngle / 10f
					* RandomUtil.floatRange(i, i + 1f);

			mGLSunnyLight[i].setAroundR(aroundr);
			mGLSunnyLight[i].setGlobleR(0f);
			mGLSunnyLight[i].setTime(0);

			float timeperiod = RandomUtil.floatRange(6500f, 9500f);
			mGLSunnyLight[i].setTimePeriod(timeperiod);
			// Odd rays start their alpha cycle 5 ms later, a slight phase shift between
			// neighbours.
			if (i % 2 == 0) {
				mGLSunnyLight[i].setATime(0);
			} else {
				mGLSunnyLight[i].setATime(5f);
			}

			float atimeperiod = RandomUtil.floatRange(7500f, 12500f);
			mGLSunnyLight[i].setATimePeriod(atimeperiod);
			mGLSunnyLight[i]
					.setCoordinateTranslation(coordinateTranslation);

			mGLSunnyLight[i].buildMesh();
			mGLSunnyLight[i].setTextureId(mSunnyLightTextureInfos[i].Id);
		}
	}

	/**
	 * Needs a current GL context; fills the TextureInfo arrays whose sizes and ids the
	 * initialisers read. All three halo textures are loaded so the hourly swap needs no reload.
	 */
	private void initTexture(GL10 gl) {
		for (int i = 0; i < CLOUDS_NUM; i++) {
			mCloudsTextureInfos[i] = loadTexture2(gl, mCloudsTextureAsserts[i]);
		}

		for (int i = 0; i < FUNNY_CLOUDS_NUM; i++) {
			mFunnyCloudsTextureInfos[i] = loadTexture2(gl,
					mFunnyCloudsTextureAsserts[i]);
		}

		for (int i = 0; i < SUNNY_SPOT_TYPE; i++) {
			mSunnySpotTextureInfos[i] = loadTexture2(gl, mSunnySpotTextureAsserts[i]);
		}

		for (int i = 0; i < SUNNY_HOLO_TYPE; i++) {
			mSunnyHoloTextureInfos[i] = loadTexture2(gl, mSunnyHoloTextureAsserts[i]);
		}

		for (int i = 0; i < SUNNY_LIGHT_TYPE; i++) {
			mSunnyLightTextureInfos[i] = loadTexture2(gl, mSunnyLightTextureAsserts[i]);
		}

	}

	/**
	 * Lets outside code re-read the launcher preference without waiting for a weather callback.
	 */
	public void updateIsUsingRealWeather() {
		mIsUsingRealWeather = isUsingRealWeather();
	}

	/**
	 * Moves each cloud by its per-frame drift, runs its alpha cycle and wraps it from the left
	 * back to the right.
	 */
	private void updateClouds(long dtime) {

		Vector3f cloudPosition = new Vector3f();
		Vector3f cloudspeed = new Vector3f();

		for (int i = 0; i < CLOUDS_NUM; i++) {

			GLClouds glcloud = mGLClouds[i];

			cloudPosition = glcloud.getPosition();
			cloudspeed = glcloud.getDspeed();
			// getPosition's vector is changed in place here and by the wrap below; nothing calls
			// setPosition afterwards.
			cloudPosition.add(cloudspeed);

			float alphatime = glcloud.getAlphaTime();
			float alphatimeperiod = glcloud.getAlphaTimePeriod();

			float alpha = glcloud.getAlpha();

			// Below 0.7 the cloud is still fading in at 0.02 per frame and its cycle timer does
			// not run; from 0.7 getAlpha takes over, which is 0.7 at time 0, so the switch is
			// smooth.
			if(alpha < MIN_CLOUD_ALPHA) {
				alpha += 0.02f;
			} else {
				alpha = getAlpha(alphatime, alphatimeperiod);
				
				alphatime += dtime;
			}
			
			// While the shared flag is set, clouds 9 and 10 are held at 0.5; as that is below 0.7
			// they stay in the fade-in branch and never start their cycle.
			if (mAlphaNotChange && (i == 9 || i == 10)) {
				glcloud.setAlpha(0.5f);
			} else {
				glcloud.setAlpha(alpha);
			}

			// The cycle restarts at 0, where getAlpha again returns 0.7.
			if (alphatime > alphatimeperiod) {
				alphatime = 0f;
			}

			glcloud.setAlphaTime(alphatime);

			// 云移出左边界后从右边重新出现
			if (cloudPosition.x < -0.5f * (mWidth * (1 - mCloudsZ[i]
					* PERSPECTIVE_SCALE) + 4.5f * mCloudsTextureInfos[i].Width
					* mHeight / DEFAULT_HEIGHT)) {
				// Respawns beyond the right bound plus a random gap: on 1080 x 1920, z = -1.0 and
				// a 400 pixel texture, the left bound is -1661.4 and the new x is 761.4 plus 900
				// to 2250.
				cloudPosition.x = 0.5f * mWidth * (1 - mCloudsZ[i]
						* PERSPECTIVE_SCALE)
						+ 4.5f
						* mCloudsTextureInfos[i].Width
						* mHeight
						/ DEFAULT_HEIGHT
						* RandomUtil.floatRange(0.5f, 1.25f);
				cloudPosition.y = getRandomPositionY(mHeight, i);

				if (i == 9 || i == 10) {

					// A coin flip for clouds 9 and 10 sets the shared flag, so the last of the two
					// to wrap decides both.
					if ((int) (Math.random() * 2) == 1) {
						mAlphaNotChange = true;
						glcloud.setAlpha(0.5f);
					} else {
						mAlphaNotChange = false;
					}
				}
			}
		}
	}

	/**
	 * Runs one cycle of the extra cloud: wait while alpha climbs from its negative start, drift
	 * and swell up to alpha 0.8 and full size, then shrink and fade once past the end point, and
	 * re-seed.
	 */
	private void updateFunnyClouds(long dtime) {

		Vector3f cloudPosition = new Vector3f();
		Vector3f cloudspeed = new Vector3f();
		Vector3f cloudEndPosition = new Vector3f();

		for (int i = 0; i < FUNNY_CLOUDS_NUM; i++) {
			GLClouds glfunnycloud = mGLFunnyClouds[i];
			cloudPosition = glfunnycloud.getPosition();
			cloudEndPosition = glfunnycloud.getEndPosition();
			cloudspeed = glfunnycloud.getDspeed();

			float alpha = glfunnycloud.getAlpha();
			float scale = glfunnycloud.getScale();
			// No movement until alpha is positive, which is what turns the negative start alpha
			// into a delay.
			if (alpha > 0.0f) {
				cloudPosition.add(cloudspeed);
			}

			// Alpha keeps rising while the cloud is right of its end point, even during the delay,
			// capped at 0.8.
			if (cloudPosition.x > cloudEndPosition.x) {
				if (alpha < 0.8f) {
					alpha += 0.01f;
				} else {
					alpha = 0.8f;
				}

				if (scale < 1.0f) {
					scale += 0.00625f;
				} else {
					scale = 1.0f;
				}
			} else {
				// Also true for NaN; once alpha reaches -2 or below the cloud is re-seeded and
				// this iteration skips writing the stale values.
				if(!(alpha>-2.0f))
				{
					initFunnyClouds(i, mWidth, mHeight);
					continue;
				}
				alpha -= 0.01f;
				scale -= 0.00178f;
			}
			glfunnycloud.setAlpha(alpha);
			glfunnycloud.setScale(scale);

		}
	}

	/**
	 * Vertical placement by cloud index: 3 and 5 at 53 to 57 percent of the height, the others
	 * below 9 at 50 to 55 percent, and 9 and 10 at 58 to 65 percent; at z = 0 the top of the view
	 * is y = height / 2.
	 */
	private float getRandomPositionY(int height, int i) {
		// 调整z=-1.0f的云的y 方位
		return i == 3 || i == 5 ? height * RandomUtil.floatRange(0.53f, 0.57f)
				: i < 9 ? height * RandomUtil.floatRange(0.5f, 0.55f) : height
						* RandomUtil.floatRange(0.58f, 0.65f);
	}

	// ///////////////////////////////////////速度曲线

	// 加速度
	private final static float ACCELEDSPEED = 0.055f;

	/**
	 * Speed curve of a swipe push in pixels per frame. With the 1400 ms period the first 140 ms
	 * ramp as time * 0.05 (35 ms gives 1.75), then speed falls linearly from 7.7 at 140 ms to 0 at
	 * 1400 ms.
	 */
	private float getDspeedx(long time, long timeperiod) {
		float s = 0f;

		// 前10%加速, 之后减速
		if (time < timeperiod * 0.1f) {
			s = time * 0.05f;
		} else {
			s = 0.1f * timeperiod * ACCELEDSPEED - (time - 0.1f * timeperiod)
					* ACCELEDSPEED / 9f;
		}
		return s;
	}

	/**
	 * Cosine cycle from 0.7 at time 0 to 1.0 at half the period and back to 0.7 at the end.
	 */
	private float getAlpha(float time, float timeperiod) {
		float alpha = 0.85f - 0.15f
				* (float) (Math.cos(Math.PI * 2 / timeperiod * time));
		return alpha;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 太阳部分
	private final static float REI = 0.006f;
	/**
	 * Per-frame halo spin values used in initSunnyHolos.
	 */
	private final static float REISTEP = 0.008f;

	/**
	 * 更新太阳光点数据，每光点每帧的位置，透明度等
	 */
	private void updateSunnySpots(long dTime) {
		// A fresh swing period and amplitude are drawn every frame but only applied to spots whose
		// swing restarts below.
		long tmpglobleAngleT = RandomUtil.intRange(100000, 125000);
		float tmpGlobleAngleAmplitude = RandomUtil.floatRange((float) (Math.PI / 12),
				(float) (Math.PI / 6));
		for (int i = 0; i < SUNNY_SPOT_TYPE; i++) {
			long alphaTime = mGLSunnySpot[i].getAlphaTime();
			long alphaPeriod = mGLSunnySpot[i].getAlphaPeriod();
			// A finished cycle restarts at 0 with a new 10 to 15 second period; getBreathing gives
			// its minimum at 0, so the restart does not jump.
			if (alphaTime + dTime > alphaPeriod) {
				alphaTime = 0;
				alphaPeriod = RandomUtil.intRange(10000, 15000);
				mGLSunnySpot[i].setAlphaPeriod(alphaPeriod);
			} else {
				alphaTime += dTime;
			}
			mGLSunnySpot[i].setAlphaTime(alphaTime);
			float alpha = getBreathing(alphaTime, 0.3f, 1.0f, alphaPeriod);
			mGLSunnySpot[i].setAlpha(alpha);

			mGLSunnySpot[i].setWidth((int) (mSunnySpotTextureInfos[i].Width
					* SUNNY_TEXTURE_AMPLIFY * 0.75f * mHeight / DEFAULT_HEIGHT));
			mGLSunnySpot[i].setHeight((int) (mSunnySpotTextureInfos[i].Height
					* SUNNY_TEXTURE_AMPLIFY * 0.75f * mHeight / DEFAULT_HEIGHT));
			// Size and scale are recomputed each frame, so a change in surface height or sun
			// position applies without re-seeding.
			mGLSunnySpot[i].setScale(getSunnySpotScale());

			long oscillationTime = mGLSunnySpot[i].getOscillationTime();
			long oscillatingPeriod = mGLSunnySpot[i].getOscillatingPeriod();

			if (i == 7) {
				mGLSunnySpot[i].myLog();
			}

			// After the oscillation period the timer restarts and a new period and amplitude,
			// height / 16 to height / 8, are drawn.
			if (oscillationTime < oscillatingPeriod) {
				oscillationTime += dTime;
				mGLSunnySpot[i].setOscillationTime(oscillationTime);
			} else {
				mGLSunnySpot[i].setOscillationTime(0);
				oscillatingPeriod = RandomUtil.intRange(55000, 75000);
				mGLSunnySpot[i].setOscillatingPeriod(oscillatingPeriod);
				int oscillationAmplitude = RandomUtil.intRange(mHeight / 16,
						mHeight / 8);
				mGLSunnySpot[i].setOscillationAmplitude(oscillationAmplitude);
			}
			long globleAngleTime = mGLSunnySpot[i].getGlobleAngleTime();
			long globleAngleT = mGLSunnySpot[i].getGlobleAngleT();
			// While the sun is fading (mFadeAlpha below 1) the swing restarts every frame, holding
			// the spots at the start of their swing.
			if (mFadeAlpha < 1f || globleAngleTime >= globleAngleT) {
				mGLSunnySpot[i].setGlobleAngleT(tmpglobleAngleT);
				mGLSunnySpot[i].setGlobleAngleTime(0l);
				mGLSunnySpot[i].setGlobleAngleAmplitude(tmpGlobleAngleAmplitude);
			} else {
				if (globleAngleTime < globleAngleT) {
					globleAngleTime += dTime;
					mGLSunnySpot[i].setGlobleAngleTime(globleAngleTime);
				}
			}

			// Angle and start point follow the sun each frame with the same formulas as
			// initSunnySpots.
			mGLSunnySpot[i].setGlobleAngle((float) (-Math.PI * (1f / 3) * (1f + mLastOriginOffsetPercent)));

			mGLSunnySpot[i].setIntersectionX((int) ((mLastOriginOffsetPercent - 0.55f) * mWidth));
			mGLSunnySpot[i].setIntersectionY((int) (mHeight * 0.5f));
			mGLSunnySpot[i].updatePosition();

		}
	}

	/**
	 * Sizes the halo from the sun position times a 12 s breathing pulse, runs its alpha cycle,
	 * spins it and keeps it on the sun.
	 */
	private void updateSunnyHolo(long dtime) {

		Vector3f position = new Vector3f();
		Vector3f rotation = new Vector3f();

		for (int i = 0; i < SUNNY_HOLO_TYPE - 2; i++) {

			float alpha = mGLSunnyHolo[i].getAlpha();
			Vector3f rspeed = mGLSunnyHolo[i].getRspeed();
			rotation = mGLSunnyHolo[i].getRotation();

			float time = mGLSunnyHolo[i].getTime();
			float timeperiod = mGLSunnyHolo[i].getTimePeriod();

			float atime = mGLSunnyHolo[i].getATime();
			float atimeperiod = mGLSunnyHolo[i].getATimePeriod();
			

			// Sun scale (0.5 at dawn, 1.0 at noon) times 0.95 to 1.15, so at noon the halo ranges
			// from 0.95x to 1.15x.
			float scale = getSunnyHoloScale()
					* getBreathing(time, 0.95f, 1.15f, timeperiod);

			int textureid = getHoloTextureId();
			int holoTextureId = mGLSunnyHolo[i].getHoloTextureId();

			// On an hourly texture change atime is pushed to at least one full period (for a
			// non-negative alpha), so with a positive dtime the check below re-runs initSunnyHolos
			// this same frame and swaps the texture.
			if (textureid != holoTextureId) {
				atime = atimeperiod + alpha * atimeperiod * 0.5f;
				alpha = getBreathing(atime, 0.0f, 1.0f, atimeperiod);
			} else if (alpha < 0.7f) {
				// Fade-in follows the 0 to 1 breathing curve; on reaching 0.7 the timer resets and
				// the 0.7 to 1.0 curve takes over, which also starts at 0.7.
				alpha = getBreathing(atime, 0.0f, 1.0f, atimeperiod);
				if (alpha >= 0.7f) {
					atime = 0;
				}
			} else {
				alpha = getBreathing(atime, 0.7f, 1.0f, atimeperiod);
			}

	 		time += dtime;
			atime += dtime;

			// A finished alpha cycle re-initialises the halo and skips this frame's position,
			// rotation and scale writes.
			if (atime > atimeperiod) {
				initSunnyHolos(mWidth, mHeight);
         		continue;
			} else {
				mGLSunnyHolo[i].setATime(atime);

			}
			if (time > timeperiod) {
				mGLSunnyHolo[i].setTime(0);
			} else {
				mGLSunnyHolo[i].setTime(time);
			}

			mGLSunnyHolo[i].setAlpha(alpha);

			position.x = (mLastOriginOffsetPercent - 0.5f) * mWidth;
			position.y = 0.5f * mHeight;

			position.z = 0;

			mGLSunnyHolo[i].setPosition(position);
			// Rotation accumulates the per-frame spin on the halo's own vector.
			rotation.z += rspeed.z;

			mGLSunnyHolo[i].setRotation(rotation);

			mGLSunnyHolo[i].setScale(scale);
		}
	}

	/**
	 * Breathes each ray's length and alpha, turns its fan angle slowly, and re-aims it to a new
	 * random angle in its slot whenever its alpha cycle ends.
	 */
	private void updateSunnyLight(long dtime) {

		Vector3f position = new Vector3f();
		Vector3f rotation = new Vector3f();
		Vector3f coordinateTranslation = new Vector3f();

		for (int i = 0; i < SUNNY_LIGHT_TYPE; i++) {

			float alpha = mGLSunnyLight[i].getAlpha();
			float aroundR = mGLSunnyLight[i].getAroundR();
			Vector3f rspeed = mGLSunnyLight[i].getRspeed();
			rotation = mGLSunnyLight[i].getRotation();

			float time = mGLSunnyLight[i].getTime();
			float timeperiod = mGLSunnyLight[i].getTimePeriod();

			float atime = mGLSunnyLight[i].getATime();
			float atimeperiod = mGLSunnyLight[i].getATimePeriod();

			// Length pulses between 0.8x and 1.2x; alpha follows 0 to 1 and is back at 0 when the
			// cycle ends, so re-aiming happens while the ray is invisible.
			float scale = getBreathing(time, 0.8F, 1.2F, timeperiod);
			alpha = getBreathing(atime, 0.0f, 1.0f, atimeperiod);

			mGLSunnyLight[i].setGlobleR(0f);

			atime += dtime;
			// Re-aiming uses the same slot formula as initSunnyLight and a new 7.5 to 12.5 second
			// alpha period.
			if (atime > atimeperiod) {
				aroundR = -mSunnyLightIntersectionAngle * 0.45f
						+ mSunnyLightIntersectionAngle / 10f
						* RandomUtil.floatRange(i, i + 1f);
				atimeperiod = RandomUtil.floatRange(7500f, 12500f);// 加入开合频率的随机

				mGLSunnyLight[i].setATime(0);
				mGLSunnyLight[i].setATimePeriod(atimeperiod);
			} else {
				mGLSunnyLight[i].setATime(atime);
			}
			// The fan angle drops by 0.002 here and by another 0.0013 when stored, 0.0033 per
			// frame in all.
			aroundR -= 0.002f;
			time += dtime;
			if (time > timeperiod) {
				mGLSunnyLight[i].setTime(0);
			} else {
				mGLSunnyLight[i].setTime(time);
			}

			position.x = (mLastOriginOffsetPercent - 0.5f) * mWidth;

			// Keeps the scaled ray's base at the top of the view as its length pulses, matching
			// the half-length pivot set below.
			position.y = 0.5f * (mHeight - mGLSunnyLight[i].getHeight()
					* scale);

			position.z = 0.0f;
			mGLSunnyLight[i].setPosition(position);
			mGLSunnyLight[i].setAlpha(alpha);

			rotation.z += rspeed.z;
			mGLSunnyLight[i].setRotation(rotation);
			mGLSunnyLight[i].setAroundR(aroundR - 0.0013f);
			coordinateTranslation.x = 0;
			coordinateTranslation.y = mGLSunnyLight[i].getHeight() * scale
					* 0.5f;
			coordinateTranslation.z = 0;
			mGLSunnyLight[i]
					.setCoordinateTranslation(coordinateTranslation);
			mGLSunnyLight[i].setScale(scale);
		}
	}

	/**
	 * Lets sun sprites fade back in; mFadeAlpha is reset to 1 only once it has reached zero or
	 * below. Spots take part only after their start delay.
	 */
	private void fadeInByStep() {
		if (mFadeAlpha <= 0f) {
			mFadeAlpha = 1.0f;
		}
		long beginTime = SystemClock.uptimeMillis();
		for (int i = 0; i < SUNNY_LIGHT_TYPE; i++) {
			mGLSunnyLight[i].fadeInByStep();
		}

		if (beginTime - mSunnySpotBeginTime > mSunnySpotMissTime) {
			for (int i = 0; i < SUNNY_SPOT_TYPE; i++) {
				mGLSunnySpot[i].fadeInByStep();
			}
		}

		for (int i = 0; i < SUNNY_HOLO_TYPE - 2; i++) {
			mGLSunnyHolo[i].fadeInByStep();
		}
	}

	/**
	 * Fades every sun sprite toward 0 by one step; mFadeAlpha falls 0.02 per call, reaching zero
	 * in about 50 calls, and is then clamped to 0.
	 */
	private void fadeOutByStep() {
		if (mFadeAlpha != 0f) {
			if (mFadeAlpha > 0f) {
				mFadeAlpha = mFadeAlpha - 0.02f;
			} else {
				mFadeAlpha = 0f;
			}
		}

		// Null checks keep this callable whether or not the sprite arrays exist.
		if (mGLSunnyLight != null) {
			for (int i = 0; i < SUNNY_LIGHT_TYPE; i++) {
				mGLSunnyLight[i].fadeOutByStepTo(0.0f);
			}
		}

		if(mGLSunnySpot != null){
			for (int i = 0; i < SUNNY_SPOT_TYPE; i++) {
				mGLSunnySpot[i].fadeOutByStepTo(0.0f);
			}
		}
 
		if (mGLSunnyHolo != null) {
			for (int i = 0; i < SUNNY_HOLO_TYPE - 2; i++) {
				mGLSunnyHolo[i].fadeOutByStepTo(0.0f);
			}
		}
	}

	private float getSunnySpotAlpha(float angle) {
		return (angle > (3.0f) && angle < (float) (Math.PI * 2 - 3.0f)) ? 1.0f
				: ((angle <= (3.0f)) ? ((angle) / 3.0f)
						: ((float) ((Math.PI * 2 - angle) / 3.0f)));
	}
 
	/**
	 * Tent curve over the sun position: 0.7 at dawn, 1.0 at noon (both branches agree at p = 0.5)
	 * and 0.58 at p = 1.2.
	 */
	private float getSunnySpotScale() {
		float scale;
		if (mLastOriginOffsetPercent < 0.5F) {
			scale = mLastOriginOffsetPercent * 0.6f + 0.7f;
		} else {
			scale = 1.3f - mLastOriginOffsetPercent * 0.6f;
		}
		return scale;
	}

	/**
	 * 根据给定的角度计算当前帧的图片的缩放比例
	 */
	private float getSunnySpotScale(float angle) {
		float tmpscale;
		if (angle <= Math.PI) {
			tmpscale = (float) (0.4f * angle / Math.PI + 0.8f);
		} else {
			tmpscale = (float) (0.4f - (angle - Math.PI)
					* 0.4f / Math.PI + 0.8f);
		}
		return getSunnySpotScale() * tmpscale;
	}

	private float getSunnySpotAngleAStep(float angle, float anglestep) {
		return angle <= Math.PI ? (float) ((anglestep + (Math.PI - angle) * anglestep * 0.6f))
				: (float) ((anglestep + (angle - Math.PI) * anglestep * 0.6f));
	}

	/**
	 * Sine cycle from min at time 0 to max at half the period and back: with min 0.3 and max 1.0
	 * it is 0.65 + 0.35 * sin(2 pi (t - P / 4) / P).
	 */
	private float getBreathing(float time, float min, float max, float timeperiod) {
		return (float) ((min + max) * 0.5f + (max - min)
				* 0.5f
				* Math.sin(Math.PI * 2.0f
						* (time - 0.25f * timeperiod) / timeperiod));
	}

	private boolean isToggleBarOpen() {
		return mIconCallBack != null ? mIconCallBack.isToggleBarOpen() : false;
	}

	/**
	 * DAWN_TIME到DUSK_TIME之间为白天，否则为夜晚
	 * 
	 * @return
	 */
	private boolean isNowNight() {
		// Uses the seasonal dawn and dusk: in July (dawn 6, dusk 19.5) 19:45 is 19.75 and counts
		// as night, while 6:00 is day.
		boolean result = false;
		Calendar c = Calendar.getInstance();
		if (c != null) {
			int h = c.get(Calendar.HOUR_OF_DAY);
			int m = c.get(Calendar.MINUTE);
			float time = h + m / 60.0f;
			result = !(time >= DAWN_TIME && time < DUSK_TIME);
		}
		return result;
	}

	/**
	 * 是否隐藏太阳
	 * 
	 * @return
	 */
	private boolean shouldHideSunny() {
		// Type 222 hides the sun only when the launcher preference is on; every other type, 207
		// included, leaves the choice to the clock.
		boolean shadeHole = false;
		if(mIsUsingRealWeather && (mRealWeatherType == 222)){
			shadeHole = true;
		}else if(mRealWeatherType == 207 ){
			shadeHole = false;
		}
		return shadeHole || isNowNight();
	}

	/**
	 * Computes the sun position from the clock and decides whether to move it at once or fade out
	 * first; isFirst commits the new value immediately.
	 */
	private float getOriginOffsetPercentByTime(boolean isFirst) {

		Calendar c = Calendar.getInstance();
		float oriOffsetPercent = 0;
		int h;
		int m;
		float time;
		float offsettime;
		if (c != null) {
			h = c.get(Calendar.HOUR_OF_DAY);
			m = c.get(Calendar.MINUTE);
			time = h + m / 60.0f;
			offsettime = time - DAWN_TIME;

			// Fraction of minutes since dawn over twice the dawn-to-noon minutes: with dawn 7 and
			// noon 12, 9:30 gives 150 / 600 = 0.25, noon gives 0.5 and 17:00 gives 1.0.
			oriOffsetPercent = offsettime * 60 / ((NOON_TIME - DAWN_TIME) * 60 * 2); // 2为
																						// 下午与午前的时间比

			if (isFirst) {
				mLastOriginOffsetPercent = oriOffsetPercent;
			}

			// Multiplying the change by the same denominator turns it back into minutes; a jump of
			// more than 5 minutes fades the sun out and commits the new position only once fully
			// faded.
			if ((oriOffsetPercent - mLastOriginOffsetPercent)
					* ((NOON_TIME - DAWN_TIME) * 60 * 2) > 5) { // 大于5分钟fadeout
				if (mFadeAlpha > 0f) {
					fadeOutByStep();
				} else if (mFadeAlpha <= 0f) {
					mLastOriginOffsetPercent = oriOffsetPercent;
				}
			} else if ((oriOffsetPercent - mLastOriginOffsetPercent)
					* ((NOON_TIME - DAWN_TIME) * 60 * 2) < -5) { // 大于5分钟fadeout
				if (mFadeAlpha > 0f) {
					fadeOutByStep();
				} else if (mFadeAlpha <= 0f) {
					mLastOriginOffsetPercent = oriOffsetPercent;
				}
			} else {
				// Normal minute-by-minute progress is committed directly and keeps the sun faded
				// in.
				mLastOriginOffsetPercent = oriOffsetPercent;
				fadeInByStep();
			}
		}
		return mLastOriginOffsetPercent;

	}

	private float getSunnyLightScale() {
		float scale;
		if (mLastOriginOffsetPercent < 0.5F) {
			scale = mLastOriginOffsetPercent * 1.4f + 0.3f;
		} else {
			scale = 1.5f - mLastOriginOffsetPercent;
		}
		return scale;
	}

	private float getSunnyHoloScale() {
		float scale;
		if (mLastOriginOffsetPercent < 0.5F) {
			scale = 0.5f + mLastOriginOffsetPercent;
		} else {
			scale = 1.5f - mLastOriginOffsetPercent;
		}
		return scale;
	}

	private float getSunnySpotAxisFactor() {
		float factor;
		if (mLastOriginOffsetPercent < 0.5F) {
			factor = mLastOriginOffsetPercent * 0.6f + 0.7f;
		} else {
			factor = 1.3f - mLastOriginOffsetPercent * 0.6f;
		}
		return factor;
	}

	// 改光环的背景色
	private int getHoloTextureId() {

		// Picks a halo texture by hour: 7 to 10 gives 0, 11 to 14 gives 1, 15 to 17 gives 2, and
		// any other hour -1 for no halo. These hours do not follow the seasonal times.
		int holoArgb = 0;
		Calendar c = Calendar.getInstance();
		if (c != null) {
			int h = c.get(Calendar.HOUR_OF_DAY);
			if (7 <= h && h <= (10)) {
				holoArgb = 0;
			} else if (10 < h && h < (15)) {
				holoArgb = 1;
			} else if (15 <= h && h < (18)) {
				holoArgb = 2;
			} else {
				holoArgb = -1;
			}
		}
		return holoArgb;
	}

	/**
	 * Calendar.MONTH is zero-based: December to February use dawn 7.5 and dusk 18, March to May 7
	 * and 19, June to August 6 and 19.5, September to November 7 and 19; noon is 12 in every
	 * season.
	 */
	private void resetDayKeyTimeBySeason() {
		Calendar c = Calendar.getInstance();
		int month = -1;
		if (c != null) {
			month = c.get(Calendar.MONTH);
		}

		switch (month) {
		case 0:
		case 1:
		case 11:
			DAWN_TIME = 7.5f;
			NOON_TIME = 12.0f;
			DUSK_TIME = 18.0f;
			break;
		case 2:
		case 3:
		case 4:
			DAWN_TIME = 7.0f;
			NOON_TIME = 12.0f;
			DUSK_TIME = 19.0f;
			break;
		case 5:
		case 6:
		case 7:
			DAWN_TIME = 6.0f;
			NOON_TIME = 12.0f;
			DUSK_TIME = 19.5f;
			break;
		case 8:
		case 9:
		case 10:
			DAWN_TIME = 7.0f;
			NOON_TIME = 12.0f;
			DUSK_TIME = 19.0f;
			break;
		default:
			DAWN_TIME = 7.0f;
			NOON_TIME = 12.0f;
			DUSK_TIME = 19.0f;
			break;
		}
	}

	/**
	 * Pairs with recycle, which unregisters; called from the constructor and again from
	 * obtainAsyncExecutorHandle.
	 */
	private void getRealWeatherAndInit(){
		mRealController.initialize(callbacks);
		mRealController.registerObserverAndReceiver();
	}

	/**
	 * Reads a boolean from the shared preferences of the launcher package named in the call; false
	 * when that package is not installed or the key is missing.
	 */
	private boolean isUsingRealWeather(){
		boolean result = false;
		Context context = null;
		try {
			// createPackageContext throws NameNotFoundException if the package is not installed;
			// that case returns false.
			context = mContext.createPackageContext("com.oppo.launcher",Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
			return result;
		}
		if (context != null) {
			result = context
					.getSharedPreferences(LIVEWEATHER_PREFERENCE_NAME,
							Context.MODE_PRIVATE).getBoolean(USING_REALWEATHER,
									false);
		}
		return result;
	}
	
	/**
	 * Plays the raw cloud tone once on the system stream; each call builds a new MediaPlayer,
	 * which its own completion or error listener releases.
	 */
	public void playSoundEffect() {
		if(mContext != null) {
			AssetFileDescriptor afd;
			afd = mContext.getResources().openRawResourceFd(R.raw.cloudtone);
			if(afd != null) {
				mPlayer = new MediaPlayer();
				try {
					try {
						// The descriptor is closed right after setDataSource, whether or not that
						// throws; the player does not need it open afterwards.
						mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					} finally {
						afd.close();
					}
					mPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			            @Override
			            public void onCompletion(MediaPlayer mp) {
			                mp.release();
			            }
			        });
					mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			            @Override
			            public boolean onError(MediaPlayer mp, int what, int extra) {
			                mp.release();
			                return false;
			            }
			        });
					// prepare runs synchronously on the calling thread; any failure is printed and
					// the sound is skipped.
					mPlayer.prepare();
					mPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Releases the airplane and stops weather observation; obtainAsyncExecutorHandle is the
	 * counterpart that restores both.
	 */
	public void recycle() {
		if(mGLPaperAirplane != null) {
			mGLPaperAirplane.recycle();
		}
		mRealController.unregisterObserverAndReceiver();
	}
	
	/**
	 * Re-acquires the airplane's executor and re-registers the weather callbacks, undoing recycle
	 * or a re-initialisation with null.
	 */
	public void obtainAsyncExecutorHandle() {
		if(mGLPaperAirplane != null) {
			mGLPaperAirplane.obtainAsyncExecutorHandle();
		}
		getRealWeatherAndInit();
	}
}
