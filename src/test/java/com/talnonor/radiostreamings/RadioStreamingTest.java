/*
 * Exercises the RadioStreaming screen under Robolectric by driving its background work by hand and
 * then checking the play button, spinner, volume bar, banner and shared player. Each test gets a
 * fresh activity whose static player and pausedByUser flag are cleared first. StartApp.host must
 * run before the activity is built, so the stream is known to the shadow player and AsyncTasks
 * wait in a paused executor. StartApp.runBackground then drains that executor and the main looper.
 * The helpers read the play button's drawable resource and fire the player's buffering listener
 * directly.
 */
package com.talnonor.radiostreamings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TimerTask;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RadioStreamingTest {
    private PausedExecutorService executor;
    private ActivityController<RadioStreaming> controller;
    private RadioStreaming activity;

    @Before
    public void launch() {
        // This must come before buildActivity, so any AsyncTask the activity submits during setup
        // is held instead of run.
        executor = StartApp.host();
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Building a new activity does not reset static fields, so the player and user-pause flag
        // from an earlier test are cleared here.
        RadioStreaming.player = null;
        ReflectionHelpers.setStaticField(RadioStreaming.class, "pausedByUser", false);
        // setup() takes the activity through create, start and resume, so any work the activity
        // submits on start is already queued when the test body begins.
        controller = Robolectric.buildActivity(RadioStreaming.class).setup();
        activity = controller.get();
    }

    private int background() {
        // Returns the drawable resource the background was created from, so tests compare against
        // R.drawable ids rather than drawable instances.
        return shadowOf(activity.buttonPlay.getBackground()).getCreatedFromResId();
    }

    private void buffering(int percent) {
        // Reads the listener from MediaPlayer's private field and calls it directly, letting the
        // test choose any buffering percentage.
        MediaPlayer.OnBufferingUpdateListener listener =
                ReflectionHelpers.getField(RadioStreaming.player, "mOnBufferingUpdateListener");
        listener.onBufferingUpdate(RadioStreaming.player, percent);
    }

    @Test
    public void opensTheRadioScreen() {
        for (int id : new int[] {R.id.btn_line, R.id.button_top_kbcnews, R.id.imageView1,
                R.id.buttonPlay, R.id.progressBar1, R.id.seekBar1}) {
            assertNotNull(activity.findViewById(id));
        }
        // No background task has run yet, and the button already shows the stop drawable.
        assertEquals(R.drawable.stopbuttonnew, background());
    }

    @Test
    public void playsTheStreamOnOpen() throws Exception {
        StartApp.runBackground(executor);
        assertTrue(RadioStreaming.player.isPlaying());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void bufferingShowsTheSpinnerAtZeroAndTheButtonAbove() throws Exception {
        StartApp.runBackground(executor);
        // At 0 percent the spinner shows; at 40 it hides and the play button is visible again.
        buffering(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        buffering(40);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.VISIBLE, activity.buttonPlay.getVisibility());
    }

    @Test
    public void prepareErrorShowsToastAndBuildsAFreshPlayer() throws Exception {
        StartApp.runBackground(executor);
        MediaPlayer failed = RadioStreaming.player;
        // Simulates a failure through the shadow's error listener with an unknown error and extra
        // 0.
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("An error happened while preparing Radio", ShadowToast.getTextOfLatestToast());
        assertNotSame(failed, RadioStreaming.player);
        // Release clears the listener fields, so a null buffering listener shows that the failed
        // player was released and not just dropped.
        assertNull(ReflectionHelpers.getField(failed, "mOnBufferingUpdateListener")); // released
        // Idling lets the replacement player finish preparing and start.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RadioStreaming.player.isPlaying());
    }

    @Test
    public void playButtonPausesResumesAndStartsANewStream() throws Exception {
        // Only the executor is drained; the main looper is not idled, so the first click lands
        // while the player is still preparing.
        executor.runAll();
        MediaPlayer preparing = RadioStreaming.player;
        // EMULATE makes calls in an invalid state report through the error listener instead of
        // throwing, as a device would.
        shadowOf(preparing).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        activity.buttonPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click during preparation keeps the same player rather than building a new one.
        assertSame(preparing, RadioStreaming.player);
        assertTrue(preparing.isPlaying());

        activity.buttonPlay.performClick();
        assertFalse(RadioStreaming.player.isPlaying());
        assertEquals(R.drawable.playbuttonnew, background());
        activity.buttonPlay.performClick();
        assertTrue(RadioStreaming.player.isPlaying());
        assertEquals(R.drawable.stopbuttonnew, background());

        // With no player, the next click takes the path that builds a new stream: the button hides
        // and the spinner shows until the looper idles and prepare completes.
        RadioStreaming.player = null;
        activity.buttonPlay.performClick();
        assertEquals(View.GONE, activity.buttonPlay.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RadioStreaming.player.isPlaying());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = activity.findViewById(R.id.seekBar1);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        // The expected progress is 5, the music volume set in launch.
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void siteButtonsOpenTheStationSite() {
        for (int id : new int[] {R.id.btn_line, R.id.button_top_kbcnews}) {
            activity.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration checks only
            // the intent started by its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://radio-site.example/", intent.getDataString());
        }
    }

    @Test
    public void showsTheBannerFromItsHost() throws Exception {
        // The local server runs only while the background work runs. It is stopped in finally even
        // if that work throws, and the expected width of 320 comes from the PNG it serves.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        byte[] png = Files.readAllBytes(Paths.get("stubs/banner-host/mobile/banner1.png"));
        server.createContext("/mobile/banner1.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            StartApp.runBackground(executor);
        } finally {
            server.stop(0);
        }
        assertEquals(320, ((BitmapDrawable) activity.bannerImage.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void failedBannerFetchClearsTheImage() throws Exception {
        // A 1x1 bitmap is seeded first, so a null bitmap afterwards proves the failed fetch
        // replaced it; no server is started in this test.
        activity.bannerImage.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        StartApp.runBackground(executor);
        assertNull(((BitmapDrawable) activity.bannerImage.getDrawable()).getBitmap());
    }

    @Test
    public void ringingPausesAndIdleResumesUnlessTheUserPaused() throws Exception {
        StartApp.runBackground(executor);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing pauses the player and idle resumes it.
        assertFalse(RadioStreaming.player.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(RadioStreaming.player.isPlaying());

        // A click now is a user pause, after which a ring-then-idle cycle must leave the player
        // stopped.
        activity.buttonPlay.performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(RadioStreaming.player.isPlaying());

        // After destroy and a new activity, a call cycle resumes playback again, so the earlier
        // user pause does not carry over.
        controller.destroy();
        Robolectric.buildActivity(RadioStreaming.class).setup();
        StartApp.runBackground(executor);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(RadioStreaming.player.isPlaying());
    }

    @Test
    public void destroyStopsAndReleasesThePlayer() throws Exception {
        StartApp.runBackground(executor);
        MediaPlayer old = RadioStreaming.player;
        controller.destroy();
        // Destroy clears the static player and moves the old one to END, meaning it was released.
        assertNull(RadioStreaming.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so this shows
        // destroy cancelled the activity's timer.
        assertThrows(IllegalStateException.class, () -> activity.myTimer.schedule(new TimerTask() {
            public void run() {}
        }, 0));
    }
}
