/*
 * Tests of the real-weather preference at noon local time. When the launcher's preference says to
 * use real weather, a HIDES_THE_SUN broadcast takes the rays to alpha 0 and a KEEPS_THE_SUN one
 * leaves them. After a broadcast of another type, later broadcasts are ignored.
 */
package com.oppo.liveweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealWeatherTest {
    private static final int HIDES_THE_SUN = 222;
    private static final int KEEPS_THE_SUN = 207;

    @Before
    public void midday() {
        HomeScreen.useLocalTime(12.0);
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(null);
    }

    @Test
    public void realWeatherHidesTheSun() throws Exception {
        HomeScreen.installLauncher(true);
        HomeScreen home = new HomeScreen(1080, 1920);
        assertTrue(sunAfterFrames(home) > 0f);
        home.broadcastWeather(HIDES_THE_SUN);
        assertEquals(0f, sunAfterFrames(home), 0f);
    }

    @Test
    public void weatherTypeThatKeepsTheSun() throws Exception {
        HomeScreen.installLauncher(true);
        HomeScreen home = new HomeScreen(1080, 1920);
        home.broadcastWeather(KEEPS_THE_SUN);
        assertTrue(sunAfterFrames(home) > 0f);
    }

    @Test
    public void otherWeatherTypeStopsListening() throws Exception {
        HomeScreen.installLauncher(true);
        HomeScreen home = new HomeScreen(1080, 1920);
        home.broadcastWeather(101);
        home.broadcastWeather(HIDES_THE_SUN);
        // 101 came first, so the later HIDES_THE_SUN is not heard and the sun stays.
        assertTrue(sunAfterFrames(home) > 0f);
    }

    @Test
    public void weatherNameRereadsTheLaunchersPreference() throws Exception {
        HomeScreen.installLauncher(false);
        HomeScreen home = new HomeScreen(1080, 1920);
        home.broadcastWeather(HIDES_THE_SUN);
        assertTrue("the launcher does not use real weather", sunAfterFrames(home) > 0f);

        HomeScreen.installLauncher(true);
        // Reading the weather name re-reads the preference, which is now true; with no new
        // broadcast, the type sent earlier then hides the sun.
        assertEquals("Cloudy", home.view.getWeatherTypeStr());
        assertEquals(0f, sunAfterFrames(home), 0f);
    }

    private static float sunAfterFrames(HomeScreen home) {
        // Draws 39 frames and then one more; the returned value is the strongest ray alpha of the
        // 40th frame.
        for (int f = 0; f < 39; f++) {
            home.frame();
        }
        return SunTest.maxRayAlpha(home.frame());
    }
}
