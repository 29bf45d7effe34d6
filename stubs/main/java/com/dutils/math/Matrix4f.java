/*
 * Stub: replaces the outside library's matrix type, which cannot be had here;
 * javax.vecmath does the work, this adds what GLMesh calls beyond it.
 */
package com.dutils.math;

import com.dutils.buffer.IBufferFactory;

import java.nio.FloatBuffer;

public class Matrix4f extends javax.vecmath.Matrix4f {

    public void setTranslation(float x, float y, float z) {
        setTranslation(new javax.vecmath.Vector3f(x, y, z));
    }

    /** The matrix in OpenGL's column-major order. */
    public FloatBuffer asFloatBuffer() {
        FloatBuffer buf = IBufferFactory.newFloatBuffer(16);
        for (int column = 0; column < 4; column++) {
            for (int row = 0; row < 4; row++) {
                buf.put(getElement(row, column));
            }
        }
        buf.position(0);
        return buf;
    }
}
