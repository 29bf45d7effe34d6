/*
 * A GLSurfaceView that keeps its renderer, renders only on request, and forwards swipe offsets to
 * the renderer.
 */
package com.oppo.liveweather;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.oppo.liveweather.newcloudy.R;

/**
 * launcher桌面上显示天气场景的GLSurfaceView
 */
public class LiveWeatherGLView extends GLSurfaceView {
    protected LiveWeatherGLRender mRenderer;
    protected boolean mCanResponseMic;
    protected boolean mCanResponseSensor;

    public LiveWeatherGLView(Context context) {
        super(context);
    }
    public LiveWeatherGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 渲染器自己请求每一帧
     */
    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // The renderer must be a LiveWeatherGLRender, or this cast throws.
        mRenderer = (LiveWeatherGLRender) renderer;
        // Set after setRenderer, because GLSurfaceView needs a renderer before a render mode can
        // be set.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public String getWeatherTypeStr() {
        return getContext().getString(R.string.liveweather_cloudy);
    }

    /**
     * launcher滑动桌面时传入的offset
     */
    public void setOffset(float offset) {
        // Offsets that arrive before a renderer is set are dropped.
        if (mRenderer != null) {
            mRenderer.setOffset(offset);
        }
    }
}
