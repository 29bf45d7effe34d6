/*
 * Animates one sun light spot whose position follows two sine oscillations: its angle swings
 * around a base angle, and its distance from a fixed point swings around a centre distance. The
 * caller sets periods, amplitudes and elapsed times through the setters, then calls updatePosition
 * to turn them into positionX and positionY. It then calls onDraw, which translates, rotates and
 * scales the inherited mesh and sets its alpha.
 */
package com.oppo.liveweather;

import javax.microedition.khronos.opengles.GL10;

public class GLSunnySpot extends GLMesh{
    private static final String TAG = "GLSunnySpot";
    private static final boolean DEBUG = false;

    private float globleAngle = 0.0f;
    private long globleAngleT = 0;
    private long globleAngleTime = 0;
    private float globleAngleAmplitude = 0.0f;

    private int centerPointInXAxis = 0;
    private long oscillatingPeriod = 0;
    private int oscillationAmplitude = 0;
    private long oscillationTime = 0;

    private int intersectionX = 0;
    private int intersectionY = 0;
    private float positionX;
    private float positionY;

    private int leftPointX;
    private int leftPointY;
    private int shortAxis;
    private int longAxis;
    private float angleA;
    private float angleAStep;
    private float angleB;

    private long alphaPeriod;
    private long alphaTime;

    private boolean isFadeouting = false;
    private boolean isFadeining = false;

    private float scale;

    public GLSunnySpot() {
        mSrcAlpha = 1.0f;
    }

    /**
     * Draws with full interpolation.
     */
    public void onDraw(GL10 gl) {
        onDraw(gl,1.0f);
    }
    /**
     * Pushes the modelview matrix so that the pop undoes the spot's translate, rotate and scale,
     * and they do not leak into meshes drawn afterwards. The scale is applied after the
     * translation and rotation are multiplied in, so it sizes the mesh about its own origin
     * without moving its position.
     */
    public void onDraw(GL10 gl,float interpolation) {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();

        matTrans.setIdentity();
        matTrans.setTranslation(positionX, positionY, 0.0f);
        matModel.set(matTrans);

        // 设置旋转
        matRots.setIdentity();

        matRots.rotZ(mRotation.z);

        matModel.mul(matRots);

        // 设置当前矩阵
        gl.glMultMatrixf(matModel.asFloatBuffer());

        // Final alpha is the base alpha (set to 1 in the constructor) times the frame
        // interpolation times fadeAlpha; with interpolation 0.5 and fadeAlpha 1 it comes to 0.5.
        mDestAlpha = mSrcAlpha * interpolation * fadeAlpha;
        gl.glScalef(scale, scale, 1.0f);
        drawMesh(gl);
        gl.glPopMatrix();
    }

    /**
     * Converts polar coordinates to a position around (intersectionX, intersectionY), with angles
     * in radians. Example: globleAngle 0 and globleAngleTime 0 give angle 0; centre 100, amplitude
     * 20 and oscillationTime a quarter of oscillatingPeriod give radius 120, so the position is
     * (intersectionX + 120, intersectionY). Both periods must be non-zero, because a zero divisor
     * makes the sine NaN.
     */
    public void updatePosition() {
        double tmpglobleAngle = globleAngle + globleAngleAmplitude * Math.sin(globleAngleTime * 2 * Math.PI / globleAngleT);
        double x1 =  centerPointInXAxis + oscillationAmplitude * Math.sin(oscillationTime * 2 * Math.PI / oscillatingPeriod);

        positionX = (float) (Math.cos(tmpglobleAngle) * x1 + intersectionX);
        positionY = (float) (Math.sin(tmpglobleAngle) * x1 + intersectionY);
    }
    public void myLog() {
    }

    public void setGlobleAngle(float globleAngle) {
        this.globleAngle = globleAngle;
    }
    public float getGlobleAngle() {
        return globleAngle;
    }

    public void setGlobleAngleT(long globleAngleT) {
        this.globleAngleT = globleAngleT;
    }
    public long getGlobleAngleT() {
        return globleAngleT;
    }

    public void setGlobleAngleTime(long globleAngleTime) {
        this.globleAngleTime = globleAngleTime;
    }
    public long getGlobleAngleTime() {
        return globleAngleTime;
    }

    public void setGlobleAngleAmplitude(float globleAngleAmplitude) {
        this.globleAngleAmplitude = globleAngleAmplitude;
    }
    public float getGlobleAngleAmplitude() {
        return globleAngleAmplitude;
    }

    public void setCenterPointInXAxis(int centerPointInXAxis) {
        this.centerPointInXAxis = centerPointInXAxis;
    }
    public int getCenterPointInXAxis() {
        return centerPointInXAxis;
    }

    public void setOscillatingPeriod(long oscillatingPeriod) {
        this.oscillatingPeriod = oscillatingPeriod;
    }
    public long getOscillatingPeriod() {
        return oscillatingPeriod;
    }

    public void setOscillationAmplitude(int oscillationAmplitude) {
        this.oscillationAmplitude = oscillationAmplitude;
    }
    public int getOscillationAmplitude() {
        return oscillationAmplitude;
    }

    public void setOscillationTime(long oscillationTime) {
        this.oscillationTime = oscillationTime;
    }
    public long getOscillationTime() {
        return oscillationTime;
    }

    public void setIntersectionX(int intersectionX) {
        this.intersectionX = intersectionX;
    }

    public void setIntersectionY(int intersectionY) {
        this.intersectionY = intersectionY;
    }

    public void setScale(float sc) {
        this.scale = sc;
    }
    public float getScale() {
        return this.scale;
    }

    public void setAlphaPeriod(long alphaPeriod) {
        this.alphaPeriod = alphaPeriod;
    }
    public long getAlphaPeriod() {
        return this.alphaPeriod;
    }

    public void setAlphaTime(long alphaTime) {
        this.alphaTime = alphaTime;
    }
    public long getAlphaTime() {
        return this.alphaTime;
    }
}
