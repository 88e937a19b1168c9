package app.player;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.player2.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The editor's background music: play, stop, and the retries on a source that won't open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayerTest {

    @Test
    public void playsAndStopsMusic() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/a.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AudioPlayer player = new AudioPlayer();

        player.play("/music/a.mp3", true);
        assertTrue(player.started);
        assertTrue(player.mediaPlayer.isPlaying());
        assertTrue(player.mediaPlayer.isLooping());

        player.stop();
        assertFalse(player.started);
        assertFalse(player.mediaPlayer.isPlaying());
    }

    @Test
    public void musicPlaysAgainAfterStopAndRelease() {
        // A player used in the wrong state goes to its error state and stays silent, as on a device.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        try {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/a.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
            AudioPlayer player = new AudioPlayer();
            player.play("/music/a.mp3", true);

            // the editor stops the music when it leaves the screen and plays it again on return
            player.stop();
            player.play("/music/a.mp3", true);
            assertTrue(player.mediaPlayer.isPlaying());

            // the editor releases the shared player when it closes; the next editor plays the same music
            player.release();
            player.play("/music/a.mp3", true);
            assertTrue(player.mediaPlayer.isPlaying());
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    @Test
    public void unreadableSourceIsRetriedThreeTimes() {
        AudioPlayer player = new AudioPlayer();
        player.play("/music/missing.mp3", false);
        assertFalse(player.started);
        assertEquals(3, player.retryCount);
    }
}
