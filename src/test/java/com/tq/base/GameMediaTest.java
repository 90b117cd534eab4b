/*
 * Tests the video, voice, device-info and library-loading helpers against a game started by
 * GameHost, whose startGame resets the statics these helpers share. Video checks cover foreground
 * play, where the game view is hidden and the skip button is sized from it, and looping background
 * play. Engine effects are checked by waiting for lines in the engine log. The voice test reads
 * the recorder and player by reflection so their shadows can be queried.
 */
package com.tq.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.tq.my.GameHost;
import com.tq.my.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameMediaTest {

    @Test
    public void videoPlaysOverTheGameAndReportsItsEvents() throws Exception {
        MainActivity activity = GameHost.startGame();
        // a skip button with a width but no height yet gets both from the game view
        VideoManager.mFgBtnExit.getLayoutParams().width = 50;
        // Width 50 with height 0 is the case under test. For example, a game view 700 px high
        // would give a 50 px button.
        VideoManager.mFgBtnExit.getLayoutParams().height = 0;
        // Mode 0 plays in the foreground, which hides the game view.
        VideoManager.playVideo("/sdcard/open.mp4", 0);
        // Playback is posted to the main looper, so nothing shows until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        GameHost.assertEngine("RelayNative.OnPlayVideoEvent(0)");
        assertTrue(VideoManager.isFgVideoVisible());
        assertEquals(View.GONE, activity.mGameView.getVisibility());
        ShadowVideoView video = shadowOf(VideoManager.mFgVideoView);
        assertEquals("/sdcard/open.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(activity.mGameView.getHeight() / 14, VideoManager.mFgBtnExit.getLayoutParams().height);

        VideoManager.pauseVideo();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // Clicking skip while paused still reports event 2.
        VideoManager.mFgBtnExit.performClick();
        GameHost.assertEngine("RelayNative.OnPlayVideoEvent(2)");
        VideoManager.stopVideo();
        // Stop is posted as well; idling delivers event 3 and shows the game view again.
        shadowOf(Looper.getMainLooper()).idle();
        GameHost.assertEngine("RelayNative.OnPlayVideoEvent(3)");
        assertFalse(VideoManager.isFgVideoVisible());
        assertEquals(View.VISIBLE, activity.mGameView.getVisibility());

        // background + loop: the game stays visible, completion loops instead of reporting
        VideoManager.playVideo("/sdcard/bg.mp4", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VideoManager.isBgVideoVisible());
        assertEquals(View.VISIBLE, activity.mGameView.getVisibility());
        // A one-second media entry lets the shadow players below accept this path and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/bg.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Both views follow the loop rule: a player that completes is started again, not reported.
        for (VideoView view : new VideoView[] {VideoManager.mFgVideoView, VideoManager.mBgVideoView}) {
            android.media.MediaPlayer player = new android.media.MediaPlayer();
            player.setDataSource("/sdcard/bg.mp4");
            // Puts the player in the state a finished track leaves it in, so isPlaying afterwards
            // can only come from the listener restarting it.
            shadowOf(player).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
            shadowOf(view).getOnCompletionListener().onCompletion(player);
            assertTrue(player.isPlaying());
        }
    }

    @Test
    public void stoppingAShownVideoReportsCompletedOnce() throws Exception {
        GameHost.startGame();
        VideoManager.playVideo("/sdcard/open.mp4", 0);
        shadowOf(Looper.getMainLooper()).idle();
        VideoManager.stopVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // the engine takes events in order, so once this skip arrives every COMPLETED before it has
        VideoManager.mFgBtnExit.performClick();
        GameHost.assertEngine("RelayNative.OnPlayVideoEvent(2)");
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // every occurrence; exactly one event 3 is allowed.
        assertEquals(1, GameHost.engineLog().split("RelayNative\\.OnPlayVideoEvent\\(3\\)", -1).length - 1);
    }

    @Test
    public void voiceIsRecordedAsAmrAndPlayedBack() throws Exception {
        MainActivity activity = GameHost.startGame();
        String path = activity.getFilesDir() + "/voice1";
        Media media = new Media();
        // startRecord adds .amr to the path it is given, as the output path check shows.
        assertTrue(media.startRecord(path));
        assertEquals(path + ".amr", shadowOf(getRecorder(media)).getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(getRecorder(media)).getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, shadowOf(getRecorder(media)).getOutputFormat());
        // The amplitude is read as a fraction from 0 to 1, and it falls to 0 once recording stops.
        assertTrue(media.getMaxAmplitude() >= 0 && media.getMaxAmplitude() <= 1);
        media.stopRecord();
        assertEquals(0, media.getMaxAmplitude(), 0);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path + ".amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Plays the recorded file, which the media entry above lets the shadow player prepare.
        media.playRecord(path + ".amr");
        java.lang.reflect.Field f = Media.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        assertTrue(((android.media.MediaPlayer) f.get(media)).isPlaying());
    }

    /**
     * Reads the private recorder so its shadow can report the source, format and output path it
     * was set up with.
     */
    private static MediaRecorder getRecorder(Media media) throws Exception {
        java.lang.reflect.Field f = Media.class.getDeclaredField("mediaRecorder");
        f.setAccessible(true);
        return (MediaRecorder) f.get(media);
    }

    @Test
    public void deviceIdentityIsKeptAndTheNetworkModeRead() throws Exception {
        // The id is held in a static; nulling it keeps an earlier test's id from being returned.
        DeviceInfo.uuid = null;
        MainActivity activity = GameHost.startGame();
        String id = DeviceInfo.getDeviceID();
        // 36 characters is the length of a UUID string with hyphens.
        assertEquals(36, id.length());
        assertEquals(id, activity.getSharedPreferences("device_id.xml", 0).getString("device_id", null));
        assertEquals(DeviceInfo.getDeviceImeiEx(), activity.getSharedPreferences("device_id.xml", 0).getString("device_imei", null));
        assertEquals("1.0.0", DeviceInfo.getVersionName());
        // With no active network the mode reads "0", and the update dialog sees no connection.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("0", DeviceInfo.getDeviceNetMode());
        assertFalse(com.tq.my.MyUpdateDialog.isNetworkConnected());
    }

    @Test
    public void aLibraryThatFailsToLoadReportsFalse() throws Exception {
        MainActivity activity = GameHost.startGame();
        File dir = new File(activity.getFilesDir(), "badlib");
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, "libbad.so").toPath(), "not a library".getBytes());
        // A file that is not a library and a file that is missing both give false rather than
        // throwing.
        assertFalse(NativeLibraryLoader.loadLibrary(activity, dir.getPath(), "libbad.so"));
        assertFalse(NativeLibraryLoader.loadLibrary(activity, dir.getPath(), "libmissing.so"));
    }
}
