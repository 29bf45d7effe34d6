/*
 * Stub: replaces the outside library's buffer factory, which cannot be had here.
 * Written from its callers: direct, native-order buffers for OpenGL.
 */
package com.dutils.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class IBufferFactory {

    private IBufferFactory() {
    }

    /** A direct FloatBuffer of n floats in the platform's byte order. */
    public static FloatBuffer newFloatBuffer(int n) {
        return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
