package com.gallavio.lubunu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        TestServer.start();
    }

    @Test
    public void splashShowsABundledAdvertThenStoresTheServersAdvertsAndTheirImages() throws Exception {
        SecondActivity splash = Robolectric.buildActivity(SecondActivity.class).setup().get();
        View background = splash.findViewById(R.id.second_relative);
        int shown = shadowOf(background.getBackground()).getCreatedFromResId();
        assertTrue(Arrays.asList(R.drawable.ad1, R.drawable.ad2, R.drawable.ad3, R.drawable.ad4).contains(shown));

        AdvertisementBLL ads = new AdvertisementBLL(RuntimeEnvironment.getApplication());
        assertTrue(TestServer.idleUntil(() -> !ads.queryData().isEmpty()));
        List<Advertisement> stored = ads.queryData();
        File image = new File(Environment.getExternalStorageDirectory() + "/lubunu/ad/" + stored.get(0).getImgUrl().replaceAll("/", ""));
        assertTrue(TestServer.idleUntil(image::exists));

        SecondActivity next = Robolectric.buildActivity(SecondActivity.class).setup().get();
        assertTrue(next.findViewById(R.id.second_relative).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void skipOrFiveSecondsOpensTheMainScreenOnce() {
        SecondActivity splash = Robolectric.buildActivity(SecondActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadow.getNextStartedActivity());
        splash.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadow.getNextStartedActivity());
        assertTrue(splash.isFinishing());

        SecondActivity waited = Robolectric.buildActivity(SecondActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent started = shadowOf(waited).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(waited).getNextStartedActivity());
    }
}
