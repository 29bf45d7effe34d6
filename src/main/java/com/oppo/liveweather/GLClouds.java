/*
 * A cloud drawn unrotated at its position, with alpha mSrcAlpha scaled by the frame's
 * interpolation. It also holds a drift speed, an end position and alpha timing for the code that
 * animates it, and onDraw reads none of these. setTransition moves the position directly, so
 * swipes and drift add up.
 */
package com.oppo.liveweather;

import com.dutils.math.Vector3f;

import javax.microedition.khronos.opengles.GL10;

/**
 * 一朵云：按速度向左飘，透明度随时间呼吸
 */
public class GLClouds extends GLMesh {
    private Vector3f mDspeed = new Vector3f();
    private Vector3f mEndPosition = new Vector3f();
    private float mAlphaTime;
    private float mAlphaTimePeriod;

    public void onDraw(GL10 gl, float interpolation) {
        onDrawAt(gl, 0.0f, NO_PIVOT, mSrcAlpha * interpolation);
    }

    /**
     * 滑动屏幕时平移云朵
     */
    public void setTransition(float dx, float dy, float dz) {
        // Adds the deltas to the current position instead of replacing it, so a push of (10, 0, 0)
        // on a cloud at x = -200 leaves it at -190.
        mPosition.x += dx;
        mPosition.y += dy;
        mPosition.z += dz;
    }

    public void setDspeed(Vector3f dspeed) {
        mDspeed.set(dspeed);
    }
    public Vector3f getDspeed() {
        return mDspeed;
    }

    public void setEndPosition(Vector3f endPosition) {
        mEndPosition.set(endPosition);
    }
    public Vector3f getEndPosition() {
        return mEndPosition;
    }

    public void setAlphaTime(float alphaTime) {
        mAlphaTime = alphaTime;
    }
    public float getAlphaTime() {
        return mAlphaTime;
    }

    public void setAlphaTimePeriod(float alphaTimePeriod) {
        mAlphaTimePeriod = alphaTimePeriod;
    }
    public float getAlphaTimePeriod() {
        return mAlphaTimePeriod;
    }
}
