/*
 * Sends broadcasts shaped like the push SDK's custom-message intent and checks what the app's
 * receiver does with them. With the main screen open, a message with a url starts the web page
 * screen for that url; messages are kept per logged-in user for the message center, newest first,
 * and a new-message flag is set in the shared preferences. A broadcast of the main screen's own
 * action sent from another installed package must start nothing. Each test begins with
 * TestApp.fresh, so messages and preferences from other tests do not count.
 */
package com.gallavio.lubunu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.activity.MainActivity;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.JPushMessageBean;
import com.gallavio.lubunu.bean.User;
import com.gallavio.lubunu.ui.activity.MessageCenterActivity;
import com.gallavio.lubunu.ui.activity.mine.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A custom message as the push service delivers it: a broadcast to the app's package, handled by the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
    }

    private static void deliver(String text, String extras) {
        // Action and category as JPushInterface defines them; the category is the app's package,
        // so a receiver filtering on it gets the intent.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.addCategory("com.gallavio.lubunu");
        // The text becomes the message content; extras is a JSON string whose url, type and
        // nickname keys the tests vary.
        push.putExtra(JPushInterface.EXTRA_MESSAGE, text);
        push.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Runs the receiver and anything it posts before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the user code is set; it decides whose list a delivered message joins.
     */
    private static void logIn(String userCode) {
        User user = new User();
        user.setUserCode(userCode);
        MyApplication.getInstance().setUserInfo(user);
    }

    @Test
    public void theOpenMainScreenOpensThePushedPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Type 1 with a url is the case expected to open a page.
        deliver("新闻", "{\"url\":\"http://www.newsportal.example/fulunews/1.html\",\"type\":1}");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.newsportal.example/fulunews/1.html", web.getStringExtra("url"));
    }

    @Test
    public void theMessageCenterListsTheUsersMessagesNewestFirst() {
        logIn("U1001");
        deliver("第一条", "{\"url\":\"http://www.newsportal.example/fulunews/1.html\",\"type\":1}");
        logIn("U1002");
        // Delivered while another user is logged in, so it must not show in the first user's list;
        // it has no url.
        deliver("别人的", "{\"type\":2}");
        logIn("U1001");
        // The nickname in the extras must end up on the stored message.
        deliver("第二条", "{\"url\":\"http://www.newsportal.example/fulunews/2.html\",\"type\":1,\"nickname\":\"路不怒\"}");
        assertTrue((Boolean) SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "has_new_message", false));

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView messages = (ListView) center.findViewById(R.id.lv_activity_message_center_message);
        // Two, not three: the other user's message is left out.
        assertEquals(2, messages.getAdapter().getCount());
        JPushMessageBean newest = (JPushMessageBean) messages.getAdapter().getItem(0);
        assertEquals("第二条", newest.getContent());
        assertEquals("路不怒", newest.getNickname());
        assertEquals("第一条", ((JPushMessageBean) messages.getAdapter().getItem(1)).getContent());
        // Clicking row 0, the newest message, opens its url.
        messages.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.newsportal.example/fulunews/2.html", shadowOf(center).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aMessageBroadcastByAnotherAppOpensNoPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installing the package lets createPackageContext return a context for it, so the
        // broadcast is sent from that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0)
                .sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
                .putExtra(MainActivity.KEY_EXTRAS, "{\"url\":\"http://www.newsportal.example/fulunews/1.html\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing started: the main screen does not act on this broadcast from another package.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
