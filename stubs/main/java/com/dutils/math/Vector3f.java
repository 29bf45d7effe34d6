/*
 * Stub: replaces the outside library's vector type, which cannot be had here;
 * javax.vecmath does the work (public x, y, z, set(x, y, z), add(v)).
 */
package com.dutils.math;

public class Vector3f extends javax.vecmath.Vector3f {
}
