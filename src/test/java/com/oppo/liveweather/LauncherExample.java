/*
 * Lays out the scene as a home screen would and drives frames, applying swipe offsets on chosen
 * frames and printing the draws of sampled frames. It then reports the weather name, plays the
 * weather sound and pauses. Options come from system properties, with a default for each one left
 * unset.
 */
package com.oppo.liveweather;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The launcher's and the GL thread's part, as on a phone's home screen:
 *   mvn -q test -Dtest=LauncherExample -Dframes=1500 [-Dwidth=1080 -Dheight=1920 -Devery=100
 *       -Dswipe=300:0,301:80,302:80,320:0 -DrealWeather=true -DweatherType=222]
 * Local time comes from the TZ environment variable.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

    @Test
    public void run() throws Exception {
        int width = Integer.getInteger("width", 1080);
        int height = Integer.getInteger("height", 1920);
        int frames = Integer.getInteger("frames", 1500);
        int every = Integer.getInteger("every", 100);
        Map<Integer, Float> swipe = new HashMap<>();
        // -Dswipe=300:0,301:80 gives {300: 0.0, 301: 80.0}. An unset property splits to one empty
        // string, which is skipped, and a pair without a colon throws.
        for (String pair : System.getProperty("swipe", "").split(",")) {
            if (!pair.isEmpty()) {
                String[] frameOffset = pair.split(":");
                swipe.put(Integer.valueOf(frameOffset[0].trim()), Float.valueOf(frameOffset[1].trim()));
            }
        }

        // Boolean.getBoolean is true only when the property reads "true", ignoring case.
        HomeScreen.installLauncher(Boolean.getBoolean("realWeather"));
        HomeScreen home = new HomeScreen(width, height);
        if (System.getProperty("weatherType") != null) {
            home.broadcastWeather(Integer.getInteger("weatherType"));
        }

        for (int f = 0; f < frames; f++) {
            // The offset is set before its frame is drawn, so that frame can see it.
            if (swipe.containsKey(f)) {
                home.view.setOffset(swipe.get(f));
            }
            long time = SystemClock.uptimeMillis();
            List<RecordingGL.Draw> draws = home.frame();
            // Prints every every-th frame and the last one; every=0 throws ArithmeticException.
            if (f % every == 0 || f == frames - 1) {
                System.out.println("frame " + f + " at " + time + " ms: " + draws.size() + " draws");
                for (RecordingGL.Draw draw : draws) {
                    System.out.println("  " + draw);
                }
            }
        }

        System.out.println("weather: " + home.view.getWeatherTypeStr());
        // the host plays sound: Robolectric's player needs to know the media
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // A one-element array, so the listener lambda can store the player it sees.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        home.view.playWeatherSound();
        System.out.println("weather sound: " + (player[0] == null ? "no player" : player[0].getState()));
        home.view.onPause();
        home.view.surfaceDestroyed(home.view.getHolder());
        System.out.println("paused, surface destroyed");
    }
}
