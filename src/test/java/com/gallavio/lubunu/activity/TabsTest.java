/*
 * Robolectric tests that drive MainActivity's news and navigation tabs through clicks, as a new
 * user would. setUp resets the app, starts the test server and builds the activity, and every test
 * works on that one instance. The navigation test reads the device location and the place-list
 * fragment from static fields of NavigationFragment, so it checks them only after the tab has run.
 */
package com.gallavio.lubunu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.TestServer;
import com.gallavio.lubunu.fragment.NavigationFragment;
import com.gallavio.lubunu.ui.activity.mine.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The news and navigation tabs of the main screen, used as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void idle() {
        // Runs the tasks queued on the main looper, so work posted by a click or key press has
        // finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsTabShowsTheNewsPagesAndOpensOtherLinksInTheWebScreen() {
        WebView web = main.findViewById(R.id.fg_web_view);
        assertEquals("http://www.newsportal.example/fulunews/index.html", shadowOf(web).getLastLoadedUrl());

        // A link on the same news site returns true and is loaded in the tab's own WebView, so no
        // activity is started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.newsportal.example/fulunews/2.html"));
        assertEquals("http://www.newsportal.example/fulunews/2.html", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A link to any other host is handed to WebViewActivity instead, with the address in "url"
        // and "isNews" set to true.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.elsewhere.example/a.html");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.elsewhere.example/a.html", page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("isNews", false));
    }

    @Test
    public void navigationTabFindsPlacesNearTheDeviceAndPlansTheRoute() throws Exception {
        main.findViewById(R.id.navigation).performClick();
        idle();
        // Opening the tab stores the device location in static fields, and both values are
        // compared within 0.001 degrees.
        assertEquals(30.657, NavigationFragment.latitude, 0.001);
        assertEquals(104.065, NavigationFragment.longitude, 0.001);

        ((EditText) main.findViewById(R.id.et_search_navigation)).setText("广场");
        main.findViewById(R.id.btn_search_navigation).performClick();
        // The search answers asynchronously through the test server. The null check comes first
        // because the static fragment is not set until a search has shown it.
        assertTrue(TestServer.idleUntil(() -> NavigationFragment.poiListFragment != null
                && NavigationFragment.poiListFragment.isVisible()));
        ListView places = (ListView) NavigationFragment.poiListFragment.getView();
        assertTrue(places.getAdapter().getCount() >= 1);
        View first = places.getAdapter().getView(0, null, places);
        // The first result must both match the search term and carry a non-empty address.
        assertTrue(((TextView) first.findViewById(R.id.tv_poiname_poilist)).getText().toString().contains("广场"));
        assertFalse(((TextView) first.findViewById(R.id.tv_poiaddress_poilist)).getText().toString().isEmpty());

        first.findViewById(R.id.btn_navigation_poilist).performClick();
        idle();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigateGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The route's start node is built from the device location stored above, so its longitude
        // must match the value already read.
        BNRoutePlanNode start = (BNRoutePlanNode) guide.getExtras().getSerializable("routePlanNode");
        assertEquals(104.065, start.getLongitude(), 0.001);
        // Building the guide screen from that intent checks that it accepts the extras and does
        // not finish straight away.
        assertFalse(Robolectric.buildActivity(NavigateGuideActivity.class, guide).setup().get().isFinishing());

        // Clears any dialog recorded earlier, so the null check below only sees what the back
        // press produces.
        ShadowAlertDialog.reset();
        // While the place list is shown, back hides the list and shows no alert dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(NavigationFragment.poiListFragment.isHidden());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
