/*
 * Stand-in for the GPU, for the tests and the example only: a GL10 made with
 * java.lang.reflect.Proxy. It hands out texture ids, keeps the bound texture, the
 * current colour (clamped to [0, 1] as GL does) and the matrix stacks, and records
 * each draw call with its texture, eye-space origin and alpha. It draws nothing.
 */
package com.oppo.liveweather;

import android.opengl.Matrix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class RecordingGL implements InvocationHandler {

    /** One glDrawArrays call: its mode, the bound texture, where the model's origin lands in eye space, the alpha. */
    public static final class Draw {
        public final int mode;
        public final int texture;
        public final float x;
        public final float y;
        public final float z;
        public final float alpha;

        Draw(int mode, int texture, float[] eye, float alpha) {
            this.mode = mode;
            this.texture = texture;
            this.x = eye[0];
            this.y = eye[1];
            this.z = eye[2];
            this.alpha = alpha;
        }

        @Override
        public String toString() {
            return String.format("texture %d at (%.1f, %.1f, %.1f) alpha %.3f", texture, x, y, z, alpha);
        }
    }

    public final GL10 gl = (GL10) Proxy.newProxyInstance(
            GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);
    public final List<Draw> draws = new ArrayList<>();

    private final Deque<float[]> mModelView = newStack();
    private final Deque<float[]> mProjection = newStack();
    private Deque<float[]> mCurrent = mModelView;
    private final float[] mColor = {1f, 1f, 1f, 1f};
    private int mNextTexture = 1;
    private int mBoundTexture;

    private static Deque<float[]> newStack() {
        Deque<float[]> stack = new ArrayDeque<>();
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        stack.push(identity);
        return stack;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) {
        float[] top = mCurrent.peek();
        switch (method.getName()) {
            case "glGenTextures":
                for (int i = 0; i < (Integer) a[0]; i++) {
                    ((int[]) a[1])[(Integer) a[2] + i] = mNextTexture++;
                }
                break;
            case "glBindTexture":
                mBoundTexture = (Integer) a[1];
                break;
            case "glColor4f":
                for (int i = 0; i < 4; i++) {
                    mColor[i] = Math.max(0f, Math.min(1f, (Float) a[i]));
                }
                break;
            case "glMatrixMode":
                // Any mode other than GL_PROJECTION, GL_TEXTURE included, selects the modelview
                // stack here, while GL keeps a separate texture stack.
                mCurrent = (Integer) a[0] == GL10.GL_PROJECTION ? mProjection : mModelView;
                break;
            case "glLoadIdentity":
                Matrix.setIdentityM(top, 0);
                break;
            case "glPushMatrix":
                mCurrent.push(top.clone());
                break;
            case "glPopMatrix":
                // Popping the last matrix empties the stack here, leaving peek null for the next
                // call, whereas GL keeps it and flags GL_STACK_UNDERFLOW.
                mCurrent.pop();
                break;
            case "glMultMatrixf":
                float[] m = new float[16];
                if (a[0] instanceof FloatBuffer) {
                    ((FloatBuffer) a[0]).duplicate().get(m);
                } else {
                    System.arraycopy((float[]) a[0], (Integer) a[1], m, 0, 16);
                }
                multiply(top, m);
                break;
            case "glTranslatef":
                Matrix.translateM(top, 0, (Float) a[0], (Float) a[1], (Float) a[2]);
                break;
            case "glRotatef":
                Matrix.rotateM(top, 0, (Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3]);
                break;
            case "glScalef":
                Matrix.scaleM(top, 0, (Float) a[0], (Float) a[1], (Float) a[2]);
                break;
            case "glDrawArrays":
                float[] eye = new float[4];
                Matrix.multiplyMV(eye, 0, mModelView.peek(), 0, new float[] {0f, 0f, 0f, 1f}, 0);
                draws.add(new Draw((Integer) a[0], mBoundTexture, eye, mColor[3]));
                break;
            default:
                break;
        }
        Class<?> type = method.getReturnType();
        // Every int-returning call here answers 0, glGetError included, every boolean call answers
        // false, and glGetString gives null, unlike GL, which reports its real state.
        return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
    }

    private static void multiply(float[] top, float[] m) {
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, top, 0, m, 0);
        System.arraycopy(result, 0, top, 0, 16);
    }
}
