/*
 * Robolectric tests of the cloudy scene through HomeScreen, which draws one frame at a time and
 * records each draw. They check draw counts, the 45 ms frame period, leftward cloud drift with
 * wrap-around, the funny cloud's cycle, and how swipe offsets push the clouds. Positions are
 * compared against ±540, half of the 1080-pixel width.
 */
package com.oppo.liveweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudySceneTest {

    @After
    public void restoreTimeZone() {
        // Returns the JVM to the system time zone.
        TimeZone.setDefault(null);
    }

    @Test
    public void sceneIsLaidOutAndAnimatesFrameByFrame() {
        HomeScreen home = new HomeScreen(1080, 1920);
        List<RecordingGL.Draw> first = home.frame();
        // 10 rays, the halo, 11 clouds and the funny cloud; no sun spots yet
        assertEquals(23, first.size());
        List<RecordingGL.Draw> previous = home.frame();
        for (int f = 0; f < 50; f++) {
            long start = SystemClock.uptimeMillis();
            List<RecordingGL.Draw> frame = home.frame();
            // frame() runs the clock to the next task the renderer posted, so the clock advance
            // equals the delay the renderer asked for.
            assertEquals("next frame after the frame period", 45, SystemClock.uptimeMillis() - start);
            List<RecordingGL.Draw> clouds = HomeScreen.clouds(frame);
            for (int i = 0; i < HomeScreen.CLOUDS; i++) {
                // In every frame, the clouds keep texture ids 1 to 11 in draw order.
                assertEquals(i + 1, clouds.get(i).texture);
                float before = HomeScreen.clouds(previous).get(i).x;
                // A cloud whose previous x was past -540 may have wrapped, so it need not move
                // left.
                assertTrue("cloud " + i + " drifts left", clouds.get(i).x < before || before < -540f);
            }
            assertEquals(12, HomeScreen.funnyCloud(frame).texture);
            previous = frame;
        }
        // 2.5 s after the start the 8 sun spots join
        for (int f = 0; f < 5; f++) {
            home.frame();
        }
        // About 57 × 45 = 2565 ms have passed by this frame, so the 23 draws plus 8 sun spots make
        // 31.
        assertEquals(31, home.frame().size());
        // previous is the last frame of the drift loop, and its first cloud is already drawn at
        // more than 0.5 alpha.
        assertTrue(HomeScreen.clouds(previous).get(0).alpha > 0.5f);
    }

    @Test
    public void cloudsLeavingOnTheLeftComeBackOnTheRight() {
        HomeScreen home = new HomeScreen(1080, 1920);
        List<RecordingGL.Draw> previous = home.frame();
        int wraps = 0;
        for (int f = 0; f < 200; f++) {
            List<RecordingGL.Draw> frame = home.frame();
            for (int i = 0; i < HomeScreen.CLOUDS; i++) {
                float before = HomeScreen.clouds(previous).get(i).x;
                float after = HomeScreen.clouds(frame).get(i).x;
                // A rise in x can only come from a wrap, since drift moves every cloud left.
                if (after > before) {
                    wraps++;
                    assertTrue("left the screen on the left", before < -540f);
                    assertTrue("comes back on the right", after > 540f);
                }
            }
            previous = frame;
        }
        assertTrue(wraps > 0);
    }

    @Test
    public void funnyCloudShowsDriftsFadesAndStartsOver() {
        HomeScreen home = new HomeScreen(1080, 1920);
        float startX = HomeScreen.funnyCloud(home.frame()).x;
        float x = startX;
        boolean shown = false;
        boolean restarted = false;
        for (int f = 0; f < 2000 && !restarted; f++) {
            RecordingGL.Draw funny = HomeScreen.funnyCloud(home.frame());
            if (funny.alpha > 0f) {
                shown = true;
                // While visible, the funny cloud moves left or stays put, and never moves 150 or
                // more from where it started.
                assertTrue("drifts left from where it started", funny.x <= x && funny.x > startX - 150f);
            } else if (shown) {
                // faded out: it waits unseen, then starts again at a new place
                restarted = funny.x != x;
            } else {
                assertEquals("still while unseen", startX, funny.x, 0f);
            }
            x = funny.x;
        }
        assertTrue(shown);
        assertTrue(restarted);
    }

    @Test
    public void swipingPushesTheClouds() {
        HomeScreen home = new HomeScreen(1080, 1920);
        home.frame();
        home.view.setOffset(80f); // the first offset of a swipe is ignored
        home.view.setOffset(80f);
        // An offset of 80 pushes the median cloud more than 10 to the right over 10 frames, which
        // beats the leftward drift.
        assertTrue("large offsets push right, more than the drift", medianMove(home, 10) > 10f);

        HomeScreen still = new HomeScreen(1080, 1920);
        still.frame();
        still.view.setOffset(30f);
        still.view.setOffset(30f); // 30 x 0.4 is under the 15 threshold
        // With no push, the median move is just the drift, which is below zero.
        assertTrue("small offsets don't", medianMove(still, 10) < 0f);
    }

    @Test
    public void pushSpeedRisesThenFallsThenStops() {
        HomeScreen home = new HomeScreen(1080, 1920);
        home.frame();
        home.view.setOffset(-80f);
        home.view.setOffset(-80f);
        // This frame takes the -80 offset. The 0 set next does not cancel the push under way, as
        // the moves below show.
        home.frame(); // takes the offset
        home.view.setOffset(0f);
        // the funny cloud does not drift while unseen: its moves are the push alone
        float[] moves = funnyMoves(home, 45);
        assertTrue("pushed left", moves[0] < 0f);
        // moves[0] to moves[2] grow more negative as the push speeds up; moves[4], moves[10] and
        // moves[20] shrink toward 0 as it slows.
        assertTrue("speeds up", moves[2] < moves[1] && moves[1] < moves[0]);
        assertTrue("then slows down", moves[20] > moves[10] && moves[10] > moves[4]);
        // By the 45th frame the push is over, and the unseen funny cloud stands still.
        assertEquals("and stops after the push period", 0f, moves[44], 0f);

        home.view.setOffset(80f);
        home.view.setOffset(80f);
        home.frame();
        assertTrue("a swipe the other way pushes right", funnyMoves(home, 2)[1] > 0f);
    }

    @Test
    public void pauseForgetsTheFirstOffset() {
        HomeScreen home = new HomeScreen(1080, 1920);
        home.frame();
        home.view.setOffset(80f);
        // Pausing the view makes the next offset count again as the first of a swipe.
        home.view.onPause();
        home.view.setOffset(80f); // first again after the pause: ignored
        float[] moves = funnyMoves(home, 5);
        // No push happened, so the unseen funny cloud has not moved by the fifth frame.
        assertEquals(0f, moves[4], 0f);
    }

    /** How far each cloud moved over the frames; the median leaves out one that wrapped round. */
    private static float medianMove(HomeScreen home, int frames) {
        List<RecordingGL.Draw> before = new ArrayList<>(HomeScreen.clouds(home.frame()));
        List<RecordingGL.Draw> after = null;
        for (int f = 0; f < frames; f++) {
            after = home.frame();
        }
        float[] moves = new float[HomeScreen.CLOUDS];
        for (int i = 0; i < moves.length; i++) {
            moves[i] = HomeScreen.clouds(after).get(i).x - before.get(i).x;
        }
        Arrays.sort(moves);
        // With 11 clouds this is moves[5], so one wrapped cloud's large positive jump, sorted to
        // the end, does not count.
        return moves[moves.length / 2];
    }

    private static float[] funnyMoves(HomeScreen home, int frames) {
        float[] moves = new float[frames];
        // One extra frame sets the base x; moves[f] is the change from the frame before.
        float x = HomeScreen.funnyCloud(home.frame()).x;
        for (int f = 0; f < frames; f++) {
            float next = HomeScreen.funnyCloud(home.frame()).x;
            moves[f] = next - x;
            x = next;
        }
        return moves;
    }
}
