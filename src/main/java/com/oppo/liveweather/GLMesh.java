/*
 * A textured quad centered on its own origin. buildMesh fills a four-vertex triangle strip from
 * the width and height, onDrawAt sets the modelview for position, rotation and scale, and drawMesh
 * draws with the per-draw alpha. setWidth and setHeight must come before buildMesh. fadeAlpha is a
 * separate level that subclasses multiply into their alpha and step with the fade methods.
 */
package com.oppo.liveweather;

import com.dutils.buffer.IBufferFactory;
import com.dutils.math.Matrix4f;
import com.dutils.math.Vector3f;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 贴纹理的矩形：以原点为中心，4个顶点的三角形条带
 */
public class GLMesh {
    /**
     * A shared zero pivot, so onDrawAt rotates about the mesh's own center; it is one static
     * instance and must not be modified.
     */
    protected static final Vector3f NO_PIVOT = new Vector3f();

    protected FloatBuffer mVertexPositionBuf;
    protected FloatBuffer mVertexTexCoordBuf;
    protected float mSrcAlpha;
    protected float mDestAlpha;
    protected int mTextureId;
    /**
     * Starts at 0, so a subclass that multiplies this into its alpha draws nothing until
     * fadeInByStep has run.
     */
    protected float fadeAlpha = 0.0f;

    protected Vector3f mPosition = new Vector3f();
    protected Vector3f mRotation = new Vector3f();
    protected float mScale = 1.0f;

    protected Matrix4f matTrans = new Matrix4f();
    protected Matrix4f matModel = new Matrix4f();
    protected Matrix4f matRots = new Matrix4f();

    private float mWidth;
    private float mHeight;

    public GLMesh() {
        mVertexPositionBuf = IBufferFactory.newFloatBuffer(4*3);
        mVertexTexCoordBuf = IBufferFactory.newFloatBuffer(4*2);
    }

    public void buildMesh() {
        // Half sizes: width 100 and height 50 give corners at (±50, ±25), which centers the quad
        // on the origin.
        float x = mWidth * 0.5f;
        float y = mHeight * 0.5f;
        mVertexPositionBuf.clear();
        // The order bottom-left, bottom-right, top-left, top-right makes a strip of two triangles
        // that covers the rectangle.
        mVertexPositionBuf.put(new float[] { -x, -y, 0.0f, x, -y, 0.0f, -x, y, 0.0f, x, y, 0.0f });
        mVertexPositionBuf.position(0);
        mVertexTexCoordBuf.clear();
        // Bottom vertices take t = 1 and top vertices take t = 0, so the bitmap's top row, which
        // is uploaded first, lands at the top of the quad.
        mVertexTexCoordBuf.put(new float[] { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f });
        mVertexTexCoordBuf.position(0);
    }

    /**
     * 在mPosition处绘制：绕pivot（相对mPosition）旋转angle弧度，缩放mScale
     */
    protected void onDrawAt(GL10 gl, float angle, Vector3f pivot, float alpha) {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        // Translating to position plus pivot, rotating, then translating back by the pivot turns
        // the quad about mPosition + pivot; with a zero pivot it turns about its own center.
        gl.glTranslatef(mPosition.x + pivot.x, mPosition.y + pivot.y, mPosition.z + pivot.z);
        gl.glRotatef((float) Math.toDegrees(angle), 0.0f, 0.0f, 1.0f);
        gl.glTranslatef(-pivot.x, -pivot.y, -pivot.z);
        // Scale is the last matrix step, so it acts on the vertices first and sizes the quad about
        // its center before the rotation.
        gl.glScalef(mScale, mScale, 1.0f);

        // drawMesh reads the alpha from this field, so it has to be set before the call.
        mDestAlpha = alpha;
        drawMesh(gl);
        gl.glPopMatrix();
    }

    /**
     * 以当前矩阵和透明度mDestAlpha绘制
     */
    protected void drawMesh(GL10 gl) {
        // 设置顶点绘制的格式、大小、每个顶点的开始位置
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexPositionBuf);
        // All four color components get the same alpha. With the default modulate environment and
        // the ONE / ONE_MINUS_SRC_ALPHA blend, premultiplied texture colors fade evenly: alpha 0.5
        // halves both color and coverage.
        gl.glColor4f(mDestAlpha, mDestAlpha, mDestAlpha, mDestAlpha);
        // 启动源地因子混合模式
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mVertexTexCoordBuf);
        // 使用三角形条带来摆放顶点
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void fadeOutByStepTo(float destAlpha) {
        if (fadeAlpha != destAlpha) {
            if (fadeAlpha > destAlpha) {
                // Steps down by 0.08 per call. If a step ends below destAlpha, the next call sets
                // it to destAlpha: going from 0.2 toward 0.1 gives 0.12, then 0.04, then 0.1.
                fadeAlpha = fadeAlpha - 0.08f;
            } else {
                fadeAlpha = destAlpha;
            }
        }
    }

    public void fadeInByStep() {
        if (fadeAlpha != 1.0f) {
            if (fadeAlpha < 1.0f) {
                // Rises by 0.08 per call. Starting from 0, the 13th call passes 1 (about 1.04) and
                // the 14th sets it to exactly 1.
                fadeAlpha = fadeAlpha + 0.08f;
            } else {
                fadeAlpha = 1.0f;
            }
        }
    }

    public void setAlpha(float alpha) {
        mSrcAlpha = alpha;
    }
    public float getAlpha() {
        return mSrcAlpha;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public void setHeight(float height) {
        mHeight = height;
    }
    public float getHeight() {
        return mHeight;
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    public void setPosition(Vector3f position) {
        mPosition.set(position);
    }
    public Vector3f getPosition() {
        return mPosition;
    }

    public void setScale(float scale) {
        mScale = scale;
    }
    public float getScale() {
        return mScale;
    }
}
