/*
 * Draws the parts of the sun from one mesh. onDraw draws the halo spinning by rotation.z about its
 * own center. onDrawLight draws a ray turned by aroundR plus globleR about the point that lies
 * mCoordinateTranslation away from its position. Both multiply in fadeAlpha, but only the halo
 * also uses mGlobleAlpha, so setting that to 0 hides the halo while the rays still show. The
 * speed, time and period fields are kept for the caller's animation.
 */
package com.oppo.liveweather;

import com.dutils.math.Vector3f;

import javax.microedition.khronos.opengles.GL10;

/**
 * 太阳的光环和光线
 */
public class GLSunnyCompent extends GLMesh {
    private Vector3f mRspeed = new Vector3f();
    private Vector3f mCoordinateTranslation = new Vector3f();
    private float mTime;
    private float mTimePeriod;
    private float mATime;
    private float mATimePeriod;
    private float mAroundR;
    private float mGlobleR;
    private float mGlobleAlpha = 1.0f;
    /**
     * Stays -1 until a caller sets a halo texture.
     */
    private int mHoloTextureId = -1;

    /**
     * 光环：绕自身中心转rotation.z
     */
    public void onDraw(GL10 gl, float interpolation) {
        // Worked alpha: source 0.8, globle 1, fade 0.5 and interpolation 1 give 0.4.
        onDrawAt(gl, mRotation.z, NO_PIVOT,
                mSrcAlpha * mGlobleAlpha * fadeAlpha * interpolation);
    }

    /**
     * 第i条光线：挂在太阳上（光线顶端为转轴），绕转轴转aroundR + globleR
     */
    public void onDrawLight(GL10 gl, float interpolation, int i) {
        // Angles are in radians: aroundR = π/5 with globleR = 0.1 gives about 0.728 rad, which is
        // drawn as 41.7 degrees.
        onDrawAt(gl, mAroundR + mGlobleR, mCoordinateTranslation,
                mSrcAlpha * fadeAlpha * interpolation);
    }

    public void setRotation(Vector3f rotation) {
        mRotation.set(rotation);
    }
    public Vector3f getRotation() {
        return mRotation;
    }

    public void setRspeed(Vector3f rspeed) {
        mRspeed.set(rspeed);
    }
    public Vector3f getRspeed() {
        return mRspeed;
    }

    public void setCoordinateTranslation(Vector3f coordinateTranslation) {
        mCoordinateTranslation.set(coordinateTranslation);
    }

    public void setTime(float time) {
        mTime = time;
    }
    public float getTime() {
        return mTime;
    }

    public void setTimePeriod(float timePeriod) {
        mTimePeriod = timePeriod;
    }
    public float getTimePeriod() {
        return mTimePeriod;
    }

    public void setATime(float aTime) {
        mATime = aTime;
    }
    public float getATime() {
        return mATime;
    }

    public void setATimePeriod(float aTimePeriod) {
        mATimePeriod = aTimePeriod;
    }
    public float getATimePeriod() {
        return mATimePeriod;
    }

    public void setAroundR(float aroundR) {
        mAroundR = aroundR;
    }
    public float getAroundR() {
        return mAroundR;
    }

    public void setGlobleR(float globleR) {
        mGlobleR = globleR;
    }

    /**
     * 0表示隐藏光环（夜晚）
     */
    public void setGlobleAlpha(float globleAlpha) {
        mGlobleAlpha = globleAlpha;
    }

    public void setHoloTextureId(int holoTextureId) {
        mHoloTextureId = holoTextureId;
    }
    public int getHoloTextureId() {
        return mHoloTextureId;
    }
}
