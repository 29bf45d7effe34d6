/*
 * Checks that playWeatherSound starts Robolectric's media player on the system stream with the
 * cloudtone raw resource. Each file descriptor is mapped to a string keyed by its offset in the
 * package, and the expected data source is built the same way from the resource's own start
 * offset.
 */
package com.oppo.liveweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.media.AudioManager;

import com.oppo.liveweather.newcloudy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WeatherSoundTest {

    @Test
    public void weatherSoundPlaysTheCloudToneOnTheSystemStream() {
        // the host plays sound: Robolectric's player needs to know the media, and where in the package it lies
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "package@" + offset);
        // A one-element array lets the create listener lambda hand the shadow back, because a
        // lambda cannot assign a local variable.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);

        HomeScreen home = new HomeScreen(1080, 1920);
        home.view.playWeatherSound();

        assertNotNull(player[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(AudioManager.STREAM_SYSTEM, player[0].getTheAudioStreamType());
        // Only the offset tells packaged resources apart under the descriptor transform, so
        // matching it proves cloudtone was the file chosen.
        long cloudtone = home.activity.getResources().openRawResourceFd(R.raw.cloudtone).getStartOffset();
        assertEquals(DataSource.toDataSource("package@" + cloudtone), player[0].getDataSource());
    }
}
