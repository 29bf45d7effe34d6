package com.oppo.liveweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.LayoutInflater;

import com.oppo.liveweather.newcloudy.R;
import com.oppo.realweather.RealWeatherController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's and the GL thread's part: a home screen holding the view inflated from
 * R.layout.cloudylayout, and frames drawn on the GL stand-in. A frame's draws come in the
 * renderer's order: airplane and particles, sun spots (after 2.5 s), 10 rays, the halo,
 * 11 clouds, the funny cloud.
 */
final class HomeScreen {
    static final String LAUNCHER = "com.oppo.launcher";
    static final int CLOUDS = 11;

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final GLCloudyView view;
    final GLCloudyRender renderer;
    final RecordingGL gpu = new RecordingGL();

    HomeScreen(int width, int height) {
        view = (GLCloudyView) LayoutInflater.from(activity).inflate(R.layout.cloudylayout, null);
        activity.setContentView(view);
        view.surfaceCreated(view.getHolder());
        renderer = (GLCloudyRender) view.mRenderer;
        renderer.onSurfaceCreated(gpu.gl, null);
        renderer.onSurfaceChanged(gpu.gl, width, height);
    }

    /** Draws one frame, then runs the clock to the next frame that the renderer asked for; returns the frame's draws. */
    List<RecordingGL.Draw> frame() {
        gpu.draws.clear();
        renderer.onDrawFrame(gpu.gl);
        shadowOf(Looper.getMainLooper()).runToNextTask();
        return new ArrayList<>(gpu.draws);
    }

    static List<RecordingGL.Draw> clouds(List<RecordingGL.Draw> frame) {
        return frame.subList(frame.size() - CLOUDS - 1, frame.size() - 1);
    }

    static RecordingGL.Draw funnyCloud(List<RecordingGL.Draw> frame) {
        return frame.get(frame.size() - 1);
    }

    static RecordingGL.Draw halo(List<RecordingGL.Draw> frame) {
        return frame.get(frame.size() - CLOUDS - 2);
    }

    static List<RecordingGL.Draw> rays(List<RecordingGL.Draw> frame) {
        return frame.subList(frame.size() - CLOUDS - 12, frame.size() - CLOUDS - 2);
    }

    /** Sets the JVM's time zone so that the local time now is hour (e.g. 12.5 for 12:30). */
    static void useLocalTime(double hour) {
        long now = System.currentTimeMillis() % (24 * 3600_000L);
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600_000L - now), "local"));
    }

    /** Installs the launcher package with its live-weather preference. */
    static void installLauncher(boolean usingRealWeather) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = LAUNCHER;
        info.applicationInfo.dataDir = new File(context.getDataDir().getParentFile(), LAUNCHER).getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        context.createPackageContext(LAUNCHER, Context.CONTEXT_IGNORE_SECURITY)
                .getSharedPreferences(GLCloudyRender.LIVEWEATHER_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(GLCloudyRender.USING_REALWEATHER, usingRealWeather).commit();
    }

    /** The weather source reports a weather type. */
    void broadcastWeather(int weatherType) {
        activity.sendBroadcast(new Intent(RealWeatherController.ACTION_WEATHER_CHANGED)
                .putExtra(RealWeatherController.EXTRA_WEATHER_TYPE, weatherType));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
