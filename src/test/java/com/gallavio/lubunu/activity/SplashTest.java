/*
 * Robolectric tests of the splash screen, SecondActivity, each run against the app state and test
 * server that setUp prepares. One test starts the splash three times and checks that the stored
 * adverts match what the server lists, that each advert's image file gets written, and that once
 * those files exist the background is taken from one of them and no longer from a bundled
 * drawable. The other test checks that pressing skip, or waiting five seconds, starts MainActivity
 * exactly once.
 */
package com.gallavio.lubunu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.TestServer;
import com.gallavio.lubunu.bean.Advertisement;
import com.gallavio.lubunu.bll.AdvertisementBLL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each activity below is built against a reset app and a server
        // that is already answering.
        TestApp.fresh();
        TestServer.start();
    }

    /** The titles of the stored adverts, sorted (the bean has no getter for it). */
    private static List<String> storedTitles(AdvertisementBLL ads) {
        List<String> titles = new ArrayList<>();
        for (Advertisement ad : ads.queryData()) titles.add(ReflectionHelpers.<String>getField(ad, "Title"));
        // Sorting makes the comparison independent of row order: "文明出行…" (U+6587) sorts before
        // "随手拍…" (U+968F), which is why the expected list below is written in that order.
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void everyStartKeepsTheAdvertsTheServerListsAndLaterStartsShowOne() throws Exception {
        SecondActivity splash = Robolectric.buildActivity(SecondActivity.class).setup().get();
        View background = splash.findViewById(R.id.second_relative);
        // On the first start no advert image has been downloaded yet, so the background can only
        // come from one of the four bundled drawables.
        int shown = shadowOf(background.getBackground()).getCreatedFromResId();
        assertTrue(Arrays.asList(R.drawable.ad1, R.drawable.ad2, R.drawable.ad3, R.drawable.ad4).contains(shown));

        AdvertisementBLL ads = new AdvertisementBLL(RuntimeEnvironment.getApplication());
        List<String> listed = Arrays.asList("文明出行 从我做起", "随手拍 违章有奖"); // the seed's third has expired
        // Start 1 checks the sync of the seeded rows; starts 2 and 3 check that every later launch
        // refreshes the rows again.
        for (int start = 1; start <= 3; start++) {
            if (start > 1) {
                // marks the stored rows, so that the refresh is seen to have rewritten them
                List<Advertisement> stored = ads.queryData();
                // Without this overwrite, rows left correct by the previous start would satisfy
                // the wait below at once, and a launch that skipped its refresh would still pass.
                for (Advertisement ad : stored) ad.setTitle("旧");
                ads.addData(stored);
                splash = Robolectric.buildActivity(SecondActivity.class).setup().get();
            }
            // The start number goes into the failure message, so a failure shows which round
            // broke.
            assertTrue("start " + start, TestServer.idleUntil(() -> storedTitles(ads).equals(listed)));
            for (Advertisement ad : ads.queryData()) {
                // The image is expected under external storage at lubunu/ad/, named by the image
                // URL with every slash stripped; for example "/img/a.png" becomes "imga.png".
                File image = new File(Environment.getExternalStorageDirectory() + "/lubunu/ad/" + ad.getImgUrl().replaceAll("/", ""));
                assertTrue(TestServer.idleUntil(image::exists));
            }
        }
        // The cast only succeeds when the background was decoded into a bitmap, that is, loaded
        // from a downloaded file and not from a resource.
        Bitmap third = ((BitmapDrawable) splash.findViewById(R.id.second_relative).getBackground()).getBitmap();
        String path = shadowOf(third).getCreatedFromPath();
        assertTrue(path, path.endsWith("ad_civil.png") || path.endsWith("ad_snap.png"));
    }

    @Test
    public void skipOrFiveSecondsOpensTheMainScreenOnce() {
        SecondActivity splash = Robolectric.buildActivity(SecondActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Four seconds is still under the five-second timer, so nothing may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadow.getNextStartedActivity());
        splash.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // This brings the clock to six seconds in total, past the timer. A null result proves the
        // timer did not start a second MainActivity after the skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadow.getNextStartedActivity());
        assertTrue(splash.isFinishing());

        SecondActivity waited = Robolectric.buildActivity(SecondActivity.class).setup().get();
        // A new splash is left alone for exactly five seconds, so only the timer can have started
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent started = shadowOf(waited).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // getNextStartedActivity consumes each intent it returns, so a second null call shows that
        // exactly one launch happened.
        assertNull(shadowOf(waited).getNextStartedActivity());
    }
}
