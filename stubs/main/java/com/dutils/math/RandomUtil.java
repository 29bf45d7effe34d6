/*
 * Stub: replaces the outside library's random helpers, which cannot be had here.
 * Written from its callers: uniform values in [min, max).
 */
package com.dutils.math;

import java.util.Random;

public final class RandomUtil {

    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    public static float floatRange(float min, float max) {
        return min + (max - min) * RANDOM.nextFloat();
    }

    public static int intRange(int min, int max) {
        return min + RANDOM.nextInt(max - min);
    }
}
