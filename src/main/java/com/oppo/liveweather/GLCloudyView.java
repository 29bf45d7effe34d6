/*
 * Sets up a translucent OpenGL surface, drawn above its window, for the cloudy scene and passes
 * lifecycle events on to its GLCloudyRender. Both constructors run init, which installs the
 * renderer; onPause, surfaceCreated and surfaceDestroyed call the base class first and then reach
 * the renderer only when it is a GLCloudyRender.
 */
package com.oppo.liveweather;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/**
 * 用于处理cloudy天气绘制的GLSurfaceView
 *
 */
public class GLCloudyView extends LiveWeatherGLView{
    private static final String TAG = "GLCloudyView";
    private static final boolean DEBUG = false;

    public GLCloudyView(Context context) {
        super(context);
        init(context);
    }
    public GLCloudyView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public void onPause() {
        super.onPause();
        if(mRenderer!=null && mRenderer instanceof GLCloudyRender)
            ((GLCloudyRender)mRenderer).onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (mRenderer==null || !(mRenderer instanceof GLCloudyRender)) return;
        ((GLCloudyRender)mRenderer).obtainAsyncExecutorHandle();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (mRenderer==null || !(mRenderer instanceof GLCloudyRender)) return;
        ((GLCloudyRender)mRenderer).recycle();
    }

    private void init(Context context) {
        mCanResponseMic = false;
        mCanResponseSensor = false;
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil; the alpha channel is what lets the translucent holder format show content
        // behind the view.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(new GLCloudyRender(context,this));
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    /**
     * Refreshes the renderer's real-weather flag before the base class builds the string.
     */
    public String getWeatherTypeStr() {
        if (mRenderer != null) {
            ((GLCloudyRender)mRenderer).updateIsUsingRealWeather();
        }
        return super.getWeatherTypeStr();
    }

    public void playWeatherSound() {
        if (mRenderer != null) {
            ((GLCloudyRender)mRenderer).playSoundEffect();
        }
    }
}
