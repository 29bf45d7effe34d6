/*
 * Robolectric tests that pin the local hour with HomeScreen.useLocalTime, build a fresh 1080×1920
 * HomeScreen, run it for 40 frames and inspect the last frame's recorded draws. They check that
 * the sun's rays are visible by day and fully transparent at night, and that the halo moves left
 * to right over the day. The night check uses the DAWN and DUSK tables for the current month.
 */
package com.oppo.liveweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SunTest {
    // dawn and dusk by month, January first
    private static final float[] DAWN = {7.5f, 7.5f, 7f, 7f, 7f, 6f, 6f, 6f, 7f, 7f, 7f, 7.5f};
    private static final float[] DUSK = {18f, 18f, 19f, 19f, 19f, 19.5f, 19.5f, 19.5f, 19f, 19f, 19f, 18f};

    /**
     * Setting the default to null makes the next TimeZone.getDefault() fall back to the system
     * zone, so a default zone installed during one test does not leak into the next.
     */
    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(null);
    }

    @Test
    public void sunShowsByDayAndFadesOutAtNight() {
        assertTrue(maxRayAlpha(sceneAt(12.0)) > 0f);
        List<RecordingGL.Draw> night = sceneAt(23.0);
        // A zero delta requires the rays to be fully transparent at night, not merely dim.
        assertEquals(0f, maxRayAlpha(night), 0f);
        assertEquals(0f, HomeScreen.halo(night).alpha, 0f);
    }

    @Test
    public void sunMovesWithTheHourAndItsHaloWithTheTimeOfDay() {
        RecordingGL.Draw morning = HomeScreen.halo(sceneAt(8.5));
        RecordingGL.Draw noon = HomeScreen.halo(sceneAt(12.0));
        RecordingGL.Draw afternoon = HomeScreen.halo(sceneAt(16.5));
        // Eye-space x below 0 means left of centre, so the morning sun must sit left and the
        // afternoon sun right.
        assertTrue(morning.x < 0f);
        assertEquals("at noon the sun stands in the middle", 0f, noon.x, 0.01f);
        assertTrue(afternoon.x > 0f);
        // halo textures load after the 11 clouds, the funny cloud and 8 spots: dawn, mid, dusk
        assertEquals(21, morning.texture);
        assertEquals(22, noon.texture);
        assertEquals(23, afternoon.texture);
    }

    @Test
    public void nightRunsFromTheSeasonsDuskToItsDawn() {
        HomeScreen.useLocalTime(12.0);
        // Calendar.MONTH is 0 for January, so it indexes DAWN and DUSK directly. For example, in
        // July (6) the probes are 19.25 and 19.75 around dusk and 5.75 and 6.25 around dawn.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        assertTrue(maxRayAlpha(sceneAt(DUSK[month] - 0.25)) > 0f);
        assertEquals(0f, maxRayAlpha(sceneAt(DUSK[month] + 0.25)), 0f);
        assertEquals(0f, maxRayAlpha(sceneAt(DAWN[month] - 0.25)), 0f);
        assertTrue(maxRayAlpha(sceneAt(DAWN[month] + 0.25)) > 0f);
    }

    /** The 40th frame of a scene started at that local time. */
    private static List<RecordingGL.Draw> sceneAt(double hour) {
        HomeScreen.useLocalTime(hour);
        HomeScreen home = new HomeScreen(1080, 1920);
        List<RecordingGL.Draw> frame = null;
        for (int f = 0; f < 40; f++) {
            frame = home.frame();
        }
        return frame;
    }

    static float maxRayAlpha(List<RecordingGL.Draw> frame) {
        // Starting from 0 means a frame with no rays reports 0, the same as fully faded rays.
        float max = 0f;
        for (RecordingGL.Draw ray : HomeScreen.rays(frame)) {
            max = Math.max(max, ray.alpha);
        }
        return max;
    }
}
