/*
 * Robolectric tests for the community lists: paging after a failed load, a refresh of my releases,
 * a reply to a post that has no reply list, and adapter rows that are rebound to a different
 * entry. The paging test puts the app behind a local socket that answers 503 and pulls the list
 * through its PullToRefreshLayout listener. It then checks the footer text and that the retried
 * request asks for the same page. The adapter tests bind a row to one entry, rebind it to another,
 * let pending loads land, and check the row shows only what belongs to the last entry.
 */
package com.gallavio.lubunu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.TestServer;
import com.gallavio.lubunu.adapter.CommunityAdapter;
import com.gallavio.lubunu.adapter.CommunityCommentAdapter;
import com.gallavio.lubunu.adapter.CommunityDetail_Reply_Adapter;
import com.gallavio.lubunu.adapter.MyReleaseAdapter;
import com.gallavio.lubunu.adapter.NewCommunityAdapter;
import com.gallavio.lubunu.bean.CommunityComment;
import com.gallavio.lubunu.bean.MyRelease;
import com.gallavio.lubunu.entity.Community;
import com.gallavio.lubunu.view.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/** The community grid, comments and my releases (A), and a reply in B's community list: their pages and reused rows. */
@RunWith(RobolectricTestRunner.class)
public class CommunityListsTest {
    /** Image paths the replacement server serves; each test's own host keeps them out of other tests' image caches. */
    private static final String IMG = "http://h21.example/";

    /**
     * Every test starts from fresh app state and a freshly started replacement server, so requests
     * and logins from one test do not carry into the next.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        TestServer.start();
    }

    /**
     * The JSON literals use single quotes so they need no escaping; String.replace turns every
     * single quote into a double quote before Gson parses. For example, "[{'Id':'2'}]" becomes
     * [{"Id":"2"}]. A value that contains an apostrophe would therefore break the parse.
     */
    private static <T> List<T> list(String json, TypeToken<List<T>> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type.getType());
    }

    private static Activity screen() {
        // A bare Activity, taken through its whole lifecycle, serves as the context the adapters
        // inflate their rows with.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void logIn() throws Exception {
        // Logs in with the seeded phone number and password, the same steps a user takes on the
        // login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_tel_login)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishing is the sign that the login succeeded; if idleUntil gives up
        // first, the assertion fails.
        assertTrue(TestServer.idleUntil(login::isFinishing));
    }

    /** What an image view shows: its bitmap (ImageView reuses one BitmapDrawable for each bitmap set), or its drawable. */
    private static Object shown(ImageView img) {
        // With no drawable set, d is null, the instanceof test fails and null comes back, which
        // the tests read as "no picture".
        Drawable d = img.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : d;
    }

    /** The layout pass after a row is bound, which the rows' image loads wait for. */
    private static void laidOut(View row, int imageId) {
        // These rows are never attached to a window, so no layout pass runs by itself; firing the
        // image view's global-layout listeners by hand starts the loads that wait for layout.
        row.findViewById(imageId).getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** Two seconds for loads still under way to land. */
    private static void settle() throws Exception {
        // Each of the 40 rounds runs whatever the main looper has queued and then sleeps 50 ms (40
        // × 50 ms = 2 s), so results posted by background loads get delivered.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The user's pull on the list: a refresh, or a load of the next page. */
    private static void pull(PullToRefreshLayout layout, boolean more) {
        // The listener is read from the layout's private field mListener, so renaming that field
        // breaks this helper.
        PullToRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        if (more) {
            listener.onLoadMore(layout);
        } else {
            listener.onRefresh(layout);
        }
    }

    /** Points the app at a server that answers every request 503, until the next TestServer.start() or record(). */
    private static void serverDown() throws Exception {
        // Port 0 lets the system pick any free port, so the fake server never clashes with the
        // real replacement server.
        ServerSocket down = new ServerSocket(0);
        new Thread(() -> {
            try {
                for (;;) {
                    // Each connection gets a single read of up to 8192 request bytes, then a 503
                    // with an empty body, and is closed by try-with-resources. The loop ends only
                    // when accept or I/O throws, and that exception is swallowed.
                    try (Socket s = down.accept()) {
                        s.getInputStream().read(new byte[8192]);
                        s.getOutputStream().write("HTTP/1.1 503 Busy\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                    }
                }
            } catch (Exception ignored) {
            }
        }).start();
        // The empty-string concatenation turns the int port into the string the system property
        // needs.
        System.setProperty("http.proxyPort", "" + down.getLocalPort());
    }

    /**
     * The checked exception from TestServer.sent is rethrown unchecked so that this helper can be
     * called inside the lambdas passed to idleUntil.
     */
    private static boolean sent(String text) {
        try {
            return TestServer.sent().contains(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A load-more the server fails finishes its indicator as failed, and the next load-more asks for that page again. */
    private static void failedLoadMoreAsksForItsPageAgain(PullToRefreshLayout layout, int page) throws Exception {
        // Index 2 is the footer that shows load-more state; the refresh header is index 0, which
        // the refresh check reads.
        TextView footer = (TextView) layout.getChildAt(2);
        serverDown();
        pull(layout, true);
        // "加载失败" (load failed) on the footer shows the 503 ended the load-more as a failure rather
        // than leaving it spinning.
        assertTrue(TestServer.idleUntil(() -> "加载失败".equals(footer.getText().toString())));
        // Ends the 503 redirection before the retry, so the second load-more reaches the
        // replacement server.
        TestServer.record();
        pull(layout, true);
        assertTrue(TestServer.idleUntil(() -> "加载完成".equals(footer.getText().toString())));
        // The retry must ask for the same page again; with page 2 failed, the request has to
        // contain pageIndex=2, not 3.
        assertTrue(sent("pageIndex=" + page + "&pageNum="));
    }

    @Test
    public void listsAskForAFailedPageAgainAndMyReleasesStartOverAfterARefresh() throws Exception {
        // Comments of post "2", with writecomment "false" so that no comment editor opens over the
        // list.
        CommunityCommentActivity comments = Robolectric.buildActivity(CommunityCommentActivity.class, new Intent()
                .putExtra("id", "2").putExtra("writecomment", "false")).setup().get();
        ListView replies = comments.findViewById(R.id.lv_comment_community);
        assertTrue(TestServer.idleUntil(() -> replies.getAdapter() != null));
        failedLoadMoreAsksForItsPageAgain(comments.findViewById(R.id.PullToRefreshLayout_comment_community), 2);

        // Restarting the server undoes the 503 redirection and gives the next list a clean request
        // record.
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.community).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The community fragment is reached through MainActivity's static field; its root view is
        // the PullToRefreshLayout itself, hence the cast below.
        View page = MainActivity.communityFragment.getView();
        GridView grid = page.findViewById(R.id.gv_community);
        assertTrue(TestServer.idleUntil(() -> grid.getChildCount() > 0));
        failedLoadMoreAsksForItsPageAgain((PullToRefreshLayout) page, 2);

        TestServer.start();
        logIn();
        MyReleaseActivity releases = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        ListView works = releases.findViewById(R.id.lv_my_release);
        assertTrue(TestServer.idleUntil(() -> works.getAdapter() != null));
        PullToRefreshLayout layout = releases.findViewById(R.id.PullToRefreshLayout_release);
        failedLoadMoreAsksForItsPageAgain(layout, 2);
        // A refresh after the failed page; when the header shows "刷新完成" (refresh done), the list
        // should have started over from page 1.
        pull(layout, false);
        assertTrue(TestServer.idleUntil(() -> "刷新完成".equals(((TextView) layout.getChildAt(0)).getText().toString())));
        TestServer.record();
        pull(layout, true);
        // Waits for any page request, then checks it is page 2: after the refresh reloaded page 1,
        // the next load-more continues from there.
        assertTrue(TestServer.idleUntil(() -> sent("&pageNum=")));
        assertTrue(sent("pageIndex=2&pageNum="));
    }

    @Test
    public void replyToAPostReadBackWithoutItsRepliesIsListedUnderIt() throws Exception {
        // B's community list, with a post read back from its cache: such a post has no reply list
        logIn();
        // The post has images but no Replies key, so getReplies() starts as null.
        List<com.gallavio.lubunu.bean.Community> posts = list("[{'Id':'2','Img':[{'Url':'" + IMG + "w4_a.jpg'}],'Video':[]}]",
                new TypeToken<List<com.gallavio.lubunu.bean.Community>>() {});
        // The adapter's third argument is passed as null.
        View row = new NewCommunityAdapter(screen(), posts, null).getView(0, null, null);
        row.findViewById(R.id.et_reply).performClick();
        // Tapping the reply field opens a popup window; the newest popup's content view holds the
        // comment editor and its release button.
        View editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) editor.findViewById(R.id.et_writencomment_popwindow)).setText("占道停车很危险");
        editor.findViewById(R.id.tv_release_popwindow).performClick();
        // Passes only once a reply list has been created for the post and holds exactly the one
        // new reply.
        assertTrue(TestServer.idleUntil(() -> posts.get(0).getReplies() != null && posts.get(0).getReplies().size() == 1));
    }

    @Test
    public void reusedCommunityCellShowsOnlyItsNewPost() throws Exception {
        Activity screen = screen();
        // Five posts: 0 has a video and a title, 1 an empty title, 2 a title and an image, 3 no
        // Title key at all, and 4 a title but no image or video.
        List<Community> posts = list("[{'Title':'夜间','Img':[],'Video':[{'Url':'" + IMG + "w5_first.jpg'}]},"
                + "{'Title':'','Img':[{'Url':'" + IMG + "w1_a.jpg'}],'Video':[]},"
                + "{'Title':'白天','Img':[{'Url':'" + IMG + "w1_b.jpg'}],'Video':[]},"
                + "{'Img':[{'Url':'" + IMG + "w3_a.jpg'}],'Video':[]},{'Title':'无图','Img':[],'Video':[]}]",
                new TypeToken<List<Community>>() {});
        // A new GridView stands in as the grid the adapter is told about.
        CommunityAdapter adapter = new CommunityAdapter(posts, new GridView(screen), screen);
        // Loads post 2's picture once and waits until it replaces the placeholder, so the later
        // rebind to post 2 finds it already loaded.
        ImageView first = adapter.getView(2, null, null).findViewById(R.id.iv_img_community);
        Object loading = shown(first);
        assertTrue(TestServer.idleUntil(() -> shown(first) != loading));
        // a cell starts loading post 1, then is reused for post 2, whose picture is already loaded
        View cell = adapter.getView(1, null, null);
        ImageView img = cell.findViewById(R.id.iv_img_community);
        adapter.getView(2, cell, null);
        Object picture = shown(img);
        settle();
        // The same object after two seconds means post 1's late load did not overwrite the rebound
        // cell's picture.
        assertSame(picture, shown(img));

        View video = cell.findViewById(R.id.iv_video_community), title = cell.findViewById(R.id.item_community_title);
        // Expected {video marker, title bar} per post. The video marker is visible only for post
        // 0, the one with a video. The title bar is INVISIBLE for an empty or missing Title (posts
        // 1 and 3) and VISIBLE otherwise.
        int[][] expected = {{View.VISIBLE, View.VISIBLE}, {View.GONE, View.INVISIBLE}, {View.GONE, View.VISIBLE},
                {View.GONE, View.INVISIBLE}, {View.GONE, View.VISIBLE}};
        for (int post = 0; post < posts.size(); post++) {
            adapter.getView(post, cell, null);
            assertEquals("video marker of post " + post, expected[post][0], video.getVisibility());
            assertEquals("title bar of post " + post, expected[post][1], title.getVisibility());
        }
        // The last bind was post 4, with neither image nor video, so the reused cell must show no
        // picture at all.
        assertNull(shown(img));
    }

    @Test
    public void reusedCommentRowShowsOnlyItsOwnAvatar() throws Exception {
        // Comments 0 and 2 have avatars; comment 1 has no HeadImg.
        List<CommunityComment> comments = list("[{'NickName':'a','Content':'1','HeadImg':'" + IMG + "head_u1001.png'},"
                + "{'NickName':'b','Content':'2'},{'NickName':'c','Content':'3','HeadImg':'" + IMG + "head_u1002.png'}]",
                new TypeToken<List<CommunityComment>>() {});
        CommunityCommentAdapter adapter = new CommunityCommentAdapter(comments, screen());
        View row = adapter.getView(0, null, null);
        ImageView img = row.findViewById(R.id.iv_headimg_comment_community);
        Object icon = shown(img);
        // The layout pass starts the avatar load; the wait ends when the view shows something
        // other than its initial drawable.
        laidOut(row, R.id.iv_headimg_comment_community);
        assertTrue(TestServer.idleUntil(() -> shown(img) != icon));
        Object avatar = shown(img);
        adapter.getView(1, row, null);
        // Comment 1 has no avatar, so the reused row must not keep comment 0's picture.
        assertNotSame(avatar, shown(img));
        // the row starts loading comment 2's avatar, then is reused for comment 1, which has none
        adapter.getView(2, row, null);
        // Starts comment 2's avatar load, then rebinds the row to comment 1 before that load
        // finishes.
        laidOut(row, R.id.iv_headimg_comment_community);
        adapter.getView(1, row, null);
        Object picture = shown(img);
        settle();
        // Still the same object after two seconds: comment 2's avatar arriving late did not land
        // on comment 1's row.
        assertSame(picture, shown(img));
    }

    @Test
    public void reusedReleaseAndReplyRowsShowOnlyTheirOwnEntry() throws Exception {
        // Three releases: the first has only a video (with a first-frame picture), the second one
        // image, the third neither.
        List<MyRelease> works = list("[{'CreateTime':'2016-05-13 18:05:00','Content':'1','Img':[],'Video':[{'FirstPic':'" + IMG + "w2_first.jpg'}]},"
                + "{'CreateTime':'2016-05-12 09:30:00','Img':[{'Url':'" + IMG + "w4_b.jpg'}],'Video':[]},"
                + "{'CreateTime':'2016-05-14 10:00:00','Img':[],'Video':[]}]", new TypeToken<List<MyRelease>>() {});
        MyReleaseAdapter adapter = new MyReleaseAdapter(screen(), works);
        View row = adapter.getView(0, null, null);
        View video = row.findViewById(R.id.iv_video_my_release);
        ImageView img = row.findViewById(R.id.iv_img_my_release);
        TextView count = row.findViewById(R.id.tv_imgnum_my_release);
        laidOut(row, R.id.iv_img_my_release);
        // The video marker shows for the video entry and must be hidden again once the row is
        // rebound to the image entry.
        assertEquals(View.VISIBLE, video.getVisibility());
        adapter.getView(1, row, null);
        laidOut(row, R.id.iv_img_my_release);
        assertEquals(View.GONE, video.getVisibility());
        // Waits for the image entry's picture, so the next rebind has a picture it must clear.
        assertTrue(TestServer.idleUntil(() -> shown(img) != null));
        adapter.getView(2, row, null);
        laidOut(row, R.id.iv_img_my_release);
        // The entry without images has no image count and no picture, even though the row just
        // showed both for the previous entry.
        assertEquals("", count.getText().toString());
        assertNull(shown(img));

        // a reply to a comment that is not among those loaded names no one
        List<CommunityComment> replies = list("[{'Code':'R1','ParentCode':'','NickName':'路人甲','Content':'1'},"
                + "{'Code':'R2','ParentCode':'R1','NickName':'老王','Content':'2'},"
                + "{'Code':'R7','ParentCode':'R9','NickName':'小鱼','Content':'3'}]", new TypeToken<List<CommunityComment>>() {});
        // The adapter's third argument is passed as null.
        CommunityDetail_Reply_Adapter replyAdapter = new CommunityDetail_Reply_Adapter(replies, screen(), null);
        View reply = replyAdapter.getView(1, null, null);
        TextView name = reply.findViewById(R.id.community_detail_listview_one_tv_name2);
        assertEquals("路人甲", name.getText().toString());
        replyAdapter.getView(2, reply, null);
        // Reusing the row that named 路人甲 for R7 must leave the name empty rather than keep the
        // previous one.
        assertEquals("", name.getText().toString());
    }
}
