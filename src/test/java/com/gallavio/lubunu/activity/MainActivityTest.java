/*
 * Robolectric tests for MainActivity: tab switching seen through its static fragment fields, and
 * the back key's quit dialog. It also covers the update check, the camera stamping and storing the
 * location supplied through system properties, the offline toasts, and a pushed message that opens
 * a web page. setUp resets the app and server before each test, and tearDown removes the location
 * properties so they cannot leak into later tests.
 */
package com.gallavio.lubunu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.TestServer;
import com.gallavio.lubunu.db.PictureBLL;
import com.gallavio.lubunu.fragment.CommunityFragment;
import com.gallavio.lubunu.fragment.MyFragment;
import com.gallavio.lubunu.fragment.NavigationFragment;
import com.gallavio.lubunu.fragment.News2Fragment;
import com.gallavio.lubunu.ui.activity.mine.WebViewActivity;
import com.gallavio.lubunu.util.tusdk.CustomCameraFragment;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Cleared after every test, not only the one that sets them, since system properties
        // outlive a test.
        for (String key : new String[]{"lubunu.latitude", "lubunu.longitude", "lubunu.address"}) {
            System.clearProperty(key);
        }
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as having no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling lets the fragment transaction started by the tap commit before the visibility
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheirScreensAndBackAsksBeforeQuitting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The news tab is the one shown at start.
        assertTrue(MainActivity.newsFragment.isVisible());
        tap(main, R.id.navigation);
        assertTrue(MainActivity.navigationFragment.isVisible());
        assertFalse(MainActivity.newsFragment.isVisible());
        tap(main, R.id.community);
        assertTrue(MainActivity.communityFragment.isVisible());
        tap(main, R.id.my);
        assertTrue(MainActivity.myFragment.isVisible());
        assertFalse(MainActivity.communityFragment.isVisible());
        tap(main, R.id.news);
        assertTrue(MainActivity.newsFragment.isVisible());

        // Reset so that the dialog found below can only be the one the back key opened.
        ShadowAlertDialog.reset();
        // The back key is handled (true) by asking "是否退出？" (quit?), and the activity keeps running
        // until that is answered.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出？", shadowOf(quit).getMessage().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void onlineTheUpdateCheckRunsAndTheCameraShowsAndStoresTheDevicesLocation() throws Exception {
        // The location the test supplies through system properties; the same values come back on
        // the camera's labels and in the stored row.
        System.setProperty("lubunu.latitude", "30.6721");
        System.setProperty("lubunu.longitude", "104.0489");
        System.setProperty("lubunu.address", "西玉龙街");
        ShadowAlertDialog.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update dialog arrives only after the version check answers, so the test waits for
        // it; its title starts with "发现新版本" (new version found).
        assertTrue(TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("发现新版本"));

        main.findViewById(R.id.ll_picture_impress).performClick();
        // The camera button starts an activity; that same intent builds the camera host, whose
        // first fragment is the camera screen.
        Intent camera = shadowOf(main).getNextStartedActivity();
        org.lasque.tusdk.impl.activity.TuFragmentActivity host = Robolectric.buildActivity(
                org.lasque.tusdk.impl.activity.TuFragmentActivity.class, camera).setup().get();
        // version B's camera: it stamps and stores the shot and offers the upload
        CustomCameraFragment shooter = (CustomCameraFragment) host.getSupportFragmentManager().getFragments().get(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The labels show longitude first: "经度:104.0489" (longitude), then latitude and the place
        // name.
        assertEquals("经度:104.0489 纬度:30.6721 位置:西玉龙街", label(host, R.id.tv_longitude) + " "
                + label(host, R.id.tv_latitude) + " " + label(host, R.id.tv_location));
        // A long press on the camera view takes the shot, which is then stored; the wait ends once
        // a picture row exists.
        shooter.getView().performLongClick();
        assertTrue(TestServer.idleUntil(() -> new PictureBLL().queryPictureData() != null));
        DbModel row = XDBUtils.getDbManager().findDbModelFirst(new SqlInfo("SELECT * FROM t_picture"));
        // The row keeps latitude, longitude and place as given; of taketime only the first 10
        // characters, yyyy-MM-dd, are compared with today.
        assertEquals("30.6721 104.0489 西玉龙街 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                row.getString("latitude") + " " + row.getString("longitude") + " " + row.getString("location")
                        + " " + row.getString("taketime").substring(0, 10));
    }

    /**
     * Text of a TextView on the given screen.
     */
    private static String label(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineTheCameraButtonAsksForAConnection() {
        // Going offline before the build means onCreate already sees no connection and shows the
        // "网络已断开" (network disconnected) toast.
        goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("网络已断开，请检查你的网络！", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ll_picture_impress).performClick();
        // Offline, the camera button only toasts "请打开数据连接" (turn on data) and starts no activity.
        assertEquals("请打开数据连接", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPushedMessageWithAUrlOpensThatPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The extras string is JSON; its "url" is what the started page must receive.
        main.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
                .putExtra(MainActivity.KEY_MESSAGE, "新消息")
                .putExtra(MainActivity.KEY_EXTRAS, "{\"url\":\"http://www.newsportal.example/fulunews/1.html\"}"));
        // Idling delivers the broadcast to the activity's receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.newsportal.example/fulunews/1.html", page.getStringExtra("url"));
    }
}
