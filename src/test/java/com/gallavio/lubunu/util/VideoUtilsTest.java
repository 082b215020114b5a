/*
 * Checks the video helper against Robolectric's shadow media player with a one-minute clip. One
 * test shows that play resumes from a position set by jump while paused, and from a position kept
 * across a reload of the same clip; the other shows that a portrait clip taller than the screen is
 * sized to the full screen height with its aspect ratio kept. Time moves only when runFor advances
 * the main looper, and the shadow player's position follows that clock.
 */
package com.gallavio.lubunu.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The video player screen's helper on Robolectric's media player: a one-minute clip. */
@RunWith(RobolectricTestRunner.class)
public class VideoUtilsTest {
    private static final String CLIP = "/sdcard/lubunu/video/clip.mp4";
    private Activity activity;
    private SurfaceView surface;
    private VideoUtils video;

    @Before
    public void setUp() {
        // Registers the clip with a 60000 ms duration and no preparation delay, so the shadow
        // player can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        surface = new SurfaceView(activity);
        layout.addView(surface);
        activity.setContentView(layout);
        // playPosition is static, so it is reset here or a position saved in another test would be
        // resumed.
        VideoUtils.playPosition = -1;
        video = new VideoUtils(activity, surface, new VideoUtils.VideoListener() {
            public void onPlay(int progress, boolean isPlaying) {
            }

            public void onInit(int max) {
            }

            public void onError(String message) {
            }

            public void onBuffering(int value) {
            }
        });
        video.initVideo(CLIP);
    }

    @After
    public void tearDown() {
        video.onDestroy();
    }

    private MediaPlayer player() {
        // Reads the helper's private mediaPlayer field.
        return ReflectionHelpers.getField(video, "mediaPlayer");
    }

    private static void runFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playResumesWhereThePausedClipWasJumpedToOrLoadedAgain() {
        // Lets the prepare finish before the first play.
        runFor(0);
        video.play();
        runFor(5);
        video.pause();
        // Jumping to 30 s while paused means play must start there, not at the 5 s reached before.
        video.jump(30000);
        video.play();
        runFor(0);
        assertEquals(30000, player().getCurrentPosition());

        runFor(2);
        video.pause();
        // Two more seconds bring the position to 32000; pausing and then reloading the same path
        // must keep it, so the next play starts at 32000 and not at 0.
        video.initVideo(CLIP);
        runFor(0);
        video.play();
        runFor(0);
        assertEquals(32000, player().getCurrentPosition());
    }

    @Test
    public void portraitClipTallerThanTheScreenKeepsItsShape() {
        ShadowMediaPlayer shadow = shadowOf(player());
        // Sets the shadow's video size before prepare runs, so the helper sizes the surface for a
        // 480 by 1080 clip.
        ReflectionHelpers.setField(shadow, "videoWidth", 480);
        ReflectionHelpers.setField(shadow, "videoHeight", 1080);
        runFor(0);
        DisplayMetrics screen = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
        // Height fills the screen and width scales by 480/1080 with the fraction dropped: a
        // 1920-pixel-tall screen gives 853.
        assertEquals(screen.heightPixels, surface.getLayoutParams().height);
        assertEquals((int) (screen.heightPixels * 480f / 1080), surface.getLayoutParams().width);
    }
}
