/*
 * Base renderer for a weather scene. It uploads bitmaps as textures, ramps a scene-wide alpha each
 * frame, measures frame intervals and takes the swipe offset from the UI thread under mLock. It
 * schedules the next frame by posting to the view, which renders only on request, so subclasses
 * call requestRenderDelayed to keep animating.
 */
package com.oppo.liveweather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

/**
 * 天气场景渲染器的基类：纹理加载、整体透明度、帧时间和桌面滑动的offset
 */
public abstract class LiveWeatherGLRender implements GLSurfaceView.Renderer {

    public interface IconCallBack {
        boolean isToggleBarOpen();
    }

    // 场景出现时每帧增加的整体透明度
    private static final float GL_ALPHA_STEP = 0.05f;

    protected final Object mLock = new Object();
    protected float mOffset = 0f;
    protected boolean mIsUpdatedOffset = true;
    protected int mWidth;
    protected int mHeight;
    protected float mGLAlpha = 0f;
    protected IconCallBack mIconCallBack;

    private final Resources mResources;
    private final LiveWeatherGLView mView;
    private long mLastDrawTime = 0;

    private final Runnable mRequestRender = new Runnable() {
        @Override
        public void run() {
            mView.requestRender();
        }
    };

    protected LiveWeatherGLRender(Context context, LiveWeatherGLView liveWeatherGLView) {
        mResources = context.getResources();
        mView = liveWeatherGLView;
    }

    /**
     * 按原尺寸解码图片并上传为GL纹理
     */
    public TextureInfo loadTexture2(GL10 gl, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turns off density scaling, so the texture and the reported Width and Height match the
        // file's pixels.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(mResources, resId, options);

        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Uploads level 0 into the bound texture; the bitmap is recycled only after the upload and
        // after its size has been read.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        TextureInfo info = new TextureInfo();
        info.Id = textures[0];
        info.Width = bitmap.getWidth();
        info.Height = bitmap.getHeight();
        bitmap.recycle();
        return info;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mGLAlpha < 1.0f) {
            // Ramps by 0.05 per frame and reaches 1 after 20 frames; an override must call this
            // method for the ramp to advance.
            mGLAlpha = Math.min(1.0f, mGLAlpha + GL_ALPHA_STEP);
        }
    }

    public float getGLAlpha() {
        return mGLAlpha;
    }

    /**
     * 桌面滑动时launcher传入的offset
     */
    public void setOffset(float offset) {
        synchronized (mLock) {
            mOffset = offset;
            // false marks an offset that the draw thread has not taken yet; both writes sit in one
            // lock so that a reader holding mLock sees them together.
            mIsUpdatedOffset = false;
        }
    }

    /**
     * @return 距上一帧的毫秒数，第一帧为period
     */
    protected long updateDrawTime(int period) {
        long now = SystemClock.uptimeMillis();
        // The first call returns period; after that it returns the gap, so a last frame at 1000 ms
        // and now at 1045 ms gives 45.
        long dTime = mLastDrawTime == 0 ? period : now - mLastDrawTime;
        mLastDrawTime = now;
        return dTime;
    }

    /**
     * delay毫秒后请求绘制下一帧
     */
    protected void requestRenderDelayed(int delay) {
        // Posts the one shared Runnable to the view's UI thread; that Runnable only requests a
        // frame, which GLSurfaceView then draws on its GL thread.
        mView.postDelayed(mRequestRender, delay);
    }
}
