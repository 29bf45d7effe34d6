/*
 * Tests of the paper airplane and its particle trail at a set local time. At noon the airplane
 * waits 500 to 800 frames, then flies about 500 frames; at 23:00 it never shows. Draws with mode
 * GL_TRIANGLES count as the airplane, and the trail's particles are the draws between those and
 * the last 31. Other tests check where takeoff places the particles, that the airplane's matrix
 * moves only while the surface exists, and how TextureMgr keeps textures.
 */
package com.oppo.liveweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.renderscript.Float4;

import com.oppo.liveweather.newcloudy.R;
import com.oppo.liveweather.paperairplanemodel.GLPaperAirplaneModel;
import com.oppo.liveweather.paperairplanemodel.TextureMgr;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector3f;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaperAirplaneTest {

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(null);
    }

    @Test
    public void airplaneFliesByDayLeavingATrailAndSleepsAtNight() {
        // Sets local time to noon so the daytime path runs.
        HomeScreen.useLocalTime(12.0);
        HomeScreen day = new HomeScreen(1080, 1920);
        int takeOff = -1;
        int landing = -1;
        boolean trail = false;
        for (int f = 0; f < 1400 && landing < 0; f++) {
            List<RecordingGL.Draw> frame = day.frame();
            int triangles = airplane(frame);
            // Takeoff is the first frame with triangles, and landing is the first frame after it
            // with none, which ends the loop.
            if (takeOff < 0 && triangles > 0) {
                takeOff = f;
            } else if (takeOff >= 0 && triangles == 0) {
                landing = f;
            }
            trail |= takeOff >= 0 && !particles(frame).isEmpty();
        }
        assertTrue("waits 500 to 800 frames, took off at " + takeOff, takeOff >= 500 && takeOff <= 802);
        // Allows one frame either way around 501.
        assertEquals("flies 500 frames", 501, landing - takeOff, 1);
        assertTrue(trail);

        HomeScreen.useLocalTime(23.0);
        HomeScreen night = new HomeScreen(1080, 1920);
        // 900 frames outlast the longest daytime wait, so at 23:00 no triangles ever appear.
        for (int f = 0; f < 900; f++) {
            assertEquals(0, airplane(night.frame()));
        }
    }

    @Test
    public void takeOffReleasesTheTrailsParticlesAllRoundItsConeEachInItsOwnPlace() {
        HomeScreen.useLocalTime(12.0);
        HomeScreen home = new HomeScreen(1080, 1920);
        List<RecordingGL.Draw> frame = home.frame();
        for (int f = 0; f < 900 && airplane(frame) == 0; f++) {
            frame = home.frame();
        }
        // the airplane's axes, as its transform builds them; the cone's axis lies l/6 below its origin
        GLPaperAirplaneModel airplane = (GLPaperAirplaneModel) home.renderer.getPaperAirplane();
        Vector3f forward = vector(airplane.eyeViewRefDirectionGetter());
        forward.normalize();
        Vector3f side = new Vector3f();
        // side = up × forward, then up = forward × side, which is already unit length because
        // forward and side are unit vectors and perpendicular.
        side.cross(vector(airplane.upDirectionGetter()), forward);
        side.normalize();
        Vector3f up = new Vector3f();
        up.cross(forward, side);
        float axis = -airplane.getConfig().l / 6f;

        // The first draw is the airplane's first triangle, and offsets are measured from it.
        RecordingGL.Draw origin = frame.get(0);
        List<RecordingGL.Draw> particles = particles(frame);
        Set<Vector3f> places = new HashSet<>();
        int left = 0;
        int below = 0;
        for (RecordingGL.Draw particle : particles) {
            Vector3f offset = new Vector3f(particle.x - origin.x, particle.y - origin.y, particle.z - origin.z);
            // Vector3f equality compares components, so the set's size counts distinct places.
            places.add(offset);
            left += offset.dot(side) < 0f ? 1 : 0;
            below += offset.dot(up) < axis ? 1 : 0;
        }
        assertEquals("the preloaded particles", 50, particles.size());
        assertEquals(particles.size(), places.size());
        assertTrue("left of the axis: " + left, left > 0 && left < particles.size());
        // Particles on both sides of each axis show that they spread round the cone.
        assertTrue("below the axis: " + below, below > 0 && below < particles.size());
    }

    @Test
    public void airplaneMatrixUpdatesOnlyWhileTheSurfaceIsThere() throws Exception {
        HomeScreen.useLocalTime(12.0);
        HomeScreen home = new HomeScreen(1080, 1920);
        // The empty loop only draws frames until the airplane appears or 900 frames have passed.
        for (int f = 0; f < 900 && airplane(home.frame()) == 0; f++) {
        }
        // With the surface destroyed there is no executor, so the matrix used for drawing stops
        // changing.
        home.view.surfaceDestroyed(home.view.getHolder());
        float x = noseX(home);
        assertEquals("no executor: the matrix stands still", x, noseX(home), 0f);

        home.view.surfaceCreated(home.view.getHolder());
        // After the surface is recreated, one frame is drawn and discarded; only the next one is
        // compared.
        noseX(home);
        assertNotEquals("a new executor moves it again", x, noseX(home), 0f);
    }

    @Test
    public void textureManagerKeepsOneTexturePerResource() {
        HomeScreen home = new HomeScreen(1080, 1920);
        GL10 gl = home.gpu.gl;
        int[] resources = {R.drawable.particle_0, R.drawable.particle_1};
        TextureMgr textures = TextureMgr.getInstance();

        textures.load(resources, gl, home.renderer); // empty: loads them all
        int first = textures.getTextureByResource(R.drawable.particle_0);
        assertTrue(first > 0);
        assertNotEquals(first, textures.getTextureByResource(R.drawable.particle_1));

        textures.load(resources, gl, home.renderer); // reloads each kept resource
        // The reload issues a fresh texture id, so the old id no longer matches.
        assertNotEquals(first, textures.getTextureByResource(R.drawable.particle_0));

        int random = textures.getTextureByResourcesRandom(resources);
        // The random pick returns the texture of whichever resource getBindResourceID then
        // reports.
        assertEquals(textures.getTextureByResource(textures.getBindResourceID()), random);

        textures.clear(gl);
        // After clear, lookups for either resource return 0.
        assertEquals(0, textures.getTextureByResource(R.drawable.particle_0));
        assertEquals(0, textures.getTextureByResource(R.drawable.particle_1));
    }

    /** The airplane's triangles in a frame. */
    private static int airplane(List<RecordingGL.Draw> frame) {
        int triangles = 0;
        for (RecordingGL.Draw draw : frame) {
            triangles += draw.mode == GL10.GL_TRIANGLES ? 1 : 0;
        }
        return triangles;
    }

    /** The trail's particles in a frame: after the airplane, before the 8 sun spots, 10 rays, the halo and the 12 clouds. */
    private static List<RecordingGL.Draw> particles(List<RecordingGL.Draw> frame) {
        // 31 is 8 sun spots + 10 rays + 1 halo + 12 clouds; the list starts after the triangle
        // draws, which come first in a frame.
        return frame.subList(airplane(frame), frame.size() - 31);
    }

    private static Vector3f vector(Float4 v) {
        return new Vector3f(v.x, v.y, v.z);
    }

    /** Draws a frame after giving the executor time, and returns where the airplane was drawn. */
    private static float noseX(HomeScreen home) throws InterruptedException {
        // A real sleep, so the executor's thread has time to update the matrix.
        Thread.sleep(50);
        for (RecordingGL.Draw draw : home.frame()) {
            if (draw.mode == GL10.GL_TRIANGLES) {
                // The coordinate sum lets one number stand for where the first triangle was drawn.
                return draw.x + draw.y + draw.z;
            }
        }
        throw new AssertionError("the airplane was not drawn");
    }
}
