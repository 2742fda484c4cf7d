/*
 * Provides the harness shared with the tests and a runnable start-up that prints what the screen
 * shows. host registers the stream with the shadow media player and routes AsyncTasks into a
 * paused executor. runBackground alternately idles the main looper and drains that executor until
 * two tasks have run. start opens the app through its launch intent, runs the background work and
 * prints the player, button, spinner, volume and banner state.
 */
package com.talnonor.radiostreamings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.SeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as its users do, with Robolectric as the phone, and prints what its screen shows.
 * Not a test: surefire's default includes leave it out; run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The host's part: the stream known to the media player stand-in, AsyncTasks held until run. */
    static PausedExecutorService host() {
        // Registers the stream so the shadow player can prepare it: duration 1000 ms, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream-host.example:1818"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        PausedExecutorService background = new PausedExecutorService();
        // From here on AsyncTasks queue in this executor and run only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        return background;
    }

    /** Runs the stream's start and the timer's first banner fetch, as the app's threads would. */
    static void runBackground(PausedExecutorService background) throws InterruptedException {
        // Each try sleeps so the app's own threads can post work, idles the looper so posted work
        // can submit tasks, then runs what is queued. For example, if the stream task runs on try
        // 1 and the banner task on try 5, the loop ends after try 5. If fewer than two tasks ever
        // appear, it stops after 200 tries.
        for (int tasks = 0, tries = 0; tasks < 2 && tries < 200; tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            tasks += background.runAll();
        }
        // A last idle delivers the final task's results to the main thread before callers inspect
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        PausedExecutorService background = host();
        // Starting from the launch intent opens whichever activity the manifest marks as the
        // launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talnonor.radiostreamings");
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        runBackground(background);

        SeekBar volume = screen.findViewById(R.id.seekBar1);
        Bitmap banner = ((BitmapDrawable) ((android.widget.ImageView) screen.findViewById(R.id.imageView1))
                .getDrawable()).getBitmap();
        System.out.println("player playing: " + RadioStreaming.player.isPlaying());
        System.out.println("buttonPlay shows: " + screen.getResources().getResourceEntryName(
                shadowOf(screen.findViewById(R.id.buttonPlay).getBackground()).getCreatedFromResId()));
        System.out.println("spinner shown: " + screen.findViewById(R.id.progressBar1).isShown());
        System.out.println("volume bar: " + volume.getProgress() + " of " + volume.getMax());
        // A null bitmap, as left by a failed fetch, prints as none.
        System.out.println("banner: " + (banner == null ? "none" : banner.getWidth() + "x" + banner.getHeight()));
    }
}
