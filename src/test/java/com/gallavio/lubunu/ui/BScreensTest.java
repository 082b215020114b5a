/*
 * Drives the screens under Robolectric against TestServer and follows each path a user would take.
 * A tap opens a screen, the intent that screen gets is checked, the screen's layout and texts are
 * checked, and its back control must finish it. The helpers chain in a fixed order: tap or press
 * delivers a touch or click, started takes the next intent the caller launched, open builds the
 * target from that intent, and back taps the title bar's left text. For network work the tests
 * wait through TestServer.idleUntil; TestServer.offline and record switch the fake network off and
 * back on. Results between separately built activities are handed over by hand with receiveResult.
 */
package com.gallavio.lubunu.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.TestServer;
import com.gallavio.lubunu.activity.LoginActivity;
import com.gallavio.lubunu.activity.MainActivity;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.constants.SystemConfig;
import com.gallavio.lubunu.ui.activity.MessageCenterActivity;
import com.gallavio.lubunu.ui.activity.album.AlbumActivity;
import com.gallavio.lubunu.ui.activity.album.ShowAlbumActivity;
import com.gallavio.lubunu.ui.activity.album.old.ShowVideoActivity;
import com.gallavio.lubunu.ui.activity.community.*;
import com.gallavio.lubunu.ui.activity.mine.*;
import com.gallavio.lubunu.ui.activity.mine.detail.*;
import com.gallavio.lubunu.ui.activity.news.NewsActivity;
import com.gallavio.lubunu.ui.activity.upload.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Version B's screens (ui/): each opens with the intent its caller puts, shows its layout and title bar, and its back closes it. */
@RunWith(RobolectricTestRunner.class)
public class BScreensTest {

    /**
     * Resets the app, starts the fake server and clears the recorded dialogs, so that discard's
     * getLatestAlertDialog can only find a dialog from this test.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        TestServer.start();
        ShadowAlertDialog.reset();
    }

    private static void idle() {
        // Runs the main looper's pending tasks; work that the app posts does not run until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as its screen wired it: a press and a release for an OnTouchListener (BaseActivity's), else a click. */
    private static void tap(View v) {
        // Idles after the press so that handlers posted by the touch or click have run before the
        // test looks at the result.
        press(v);
        idle();
    }

    private static void press(View v) {
        // A view driven by an OnTouchListener ignores performClick, so it gets a DOWN and then an
        // UP event at (0, 0) instead.
        if (shadowOf(v).getOnTouchListener() != null) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
            }
        } else {
            v.performClick();
        }
    }

    /** The first visible TextView showing exactly this text (the code-built title bar comes first in the window). */
    private static TextView text(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT also matches views whose text only contains the search text,
        // ignoring case. The loop below therefore keeps only shown views whose text is exactly
        // equal.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        }
        // Fails with the screen and the text rather than returning null, so a missing label names
        // itself.
        throw new AssertionError(screen.getClass().getSimpleName() + " shows no \"" + text + "\"");
    }

    /** Taps the caller's view and returns the intent the tap started. */
    private static Intent started(Activity caller, View v) {
        tap(v);
        // getNextStartedActivity takes the intent off the shadow's queue, and a second call gives
        // the next one or null. Callers that need the intent again keep it themselves.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(caller.getClass().getSimpleName() + " started nothing", intent);
        return intent;
    }

    /** Builds the screen with exactly the intent; checks a view of its layout and its visible texts (the title first). */
    private static <T extends Activity> T open(Intent intent, Class<T> cls, int layoutId, String... texts) {
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        // Checks the component class of the intent, so a tap that launched some other screen fails
        // here rather than later.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs the whole lifecycle up to a visible, resumed screen; the idle afterwards
        // lets any work posted in onCreate or onResume run.
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        assertNotNull(cls.getSimpleName() + " shows no layout", screen.findViewById(layoutId));
        for (String t : texts) text(screen, t);
        return screen;
    }

    private static <T extends Activity> T open(Activity caller, int viewId, Class<T> cls, int layoutId, String... texts) {
        // viewId is looked up with findViewById, so a plain number such as 1 addresses a view that
        // the screen gave that id.
        return open(started(caller, caller.findViewById(viewId)), cls, layoutId, texts);
    }

    /** Taps the title bar's left part ("返回" unless given) and checks the screen closes. */
    private static void back(Activity screen, String... left) {
        // isFinishing turns true as soon as finish() is called, which is all a back control does;
        // the screen is not destroyed here.
        tap(text(screen, left.length == 0 ? "返回" : left[0]));
        assertTrue(screen.getClass().getSimpleName() + " did not close", screen.isFinishing());
    }

    /** Rows {view id, screen, layout id, texts...}: each opens from the caller, and its back closes it. */
    @SuppressWarnings("unchecked")
    private static void rows(Activity caller, Object[][] table) {
        for (Object[] row : table) {
            // Fields 3 and up become the texts; copyOfRange with String[].class throws if one of
            // them is not a string.
            back(open(caller, (Integer) row[0], (Class<? extends Activity>) row[1], (Integer) row[2],
                    Arrays.copyOfRange(row, 3, row.length, String[].class)));
        }
    }

    /** The upload screens' back asks "是否放弃照片上传？", my quit whether to log out: 确定 closes them. */
    private static void discard(Activity screen, View back) {
        press(back); // no idling before the answer: a late update dialog would come first
        // Answers the newest dialog with its positive button, 确定.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    /** The screens that have no place in the running program open by an explicit intent. */
    private static <T extends Activity> T start(Class<T> cls, int layoutId, String... texts) {
        // The intent's component is cls itself, so open's class check passes for any screen.
        return open(new Intent(RuntimeEnvironment.getApplication(), cls), cls, layoutId, texts);
    }

    /** Logs in through the app's own path (as activity/ScreensTest): the my tab's login-gated row, LoginFragment, the seeded user. */
    private static void loggedIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the my tab first, so that ll_username is on screen.
        tap(main.findViewById(R.id.my));
        // While no one is logged in, the name row starts the login screen, which logIn then
        // drives.
        logIn(started(main, main.findViewById(R.id.ll_username)));
    }

    private static void logIn(Intent intent) throws Exception {
        // No texts are checked; the login form lies under framelayout_login.
        LoginActivity login = open(intent, LoginActivity.class, R.id.framelayout_login);
        ((EditText) login.findViewById(R.id.et_tel_login)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("123456");
        tap(login.findViewById(R.id.tv_login));
        // The login screen finishes only after the server's answer is handled, so the test waits
        // for that. The user code U1001 then shows which account was logged in.
        assertTrue(TestServer.idleUntil(login::isFinishing));
        assertEquals("U1001", MyApplication.user.getUserCode());
    }

    private static MyActivity my() {
        // Opened directly. After loggedIn it shows the title and the seeded user's nickname.
        return start(MyActivity.class, R.id.ll_username, "我的", "路人甲");
    }

    @Test
    public void quitLogsOutForGoodAndALaterLoginWorks() throws Exception {
        loggedIn();
        MyActivity my = my();
        // Quitting asks for confirmation first; discard answers it with 确定.
        discard(my, my.findViewById(R.id.tv_quit_application));
        // A fresh app reloads whatever was stored, so a null user shows that the logout was kept.
        TestApp.fresh(); // the next start
        assertNull(MyApplication.user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.my));
        // The my tab now shows 未登录, and a second login through the same path must succeed.
        text(main, "未登录");
        loggedIn();
    }

    @Test
    public void myRowsOpenTheirScreensAndTheScreensUnderThem() throws Exception {
        loggedIn();
        MyActivity my = my();
        rows(my, new Object[][]{{R.id.ll_my_release, MyReleaseActivity.class, R.id.lv_my_release, "我的发布"}});
        // Each pair holds a row's view id and the path that row's page ends in. The expected URL
        // is that path on the API base, with usercode=U1001 appended.
        Object[][] pages = {{R.id.ll_legal_answers, "lawask"}, {R.id.ll_case_tracking, "reportquery"}, {R.id.ll_my_income, "income"}};
        for (Object[] page : pages) {
            WebViewActivity web = open(my, (Integer) page[0], WebViewActivity.class, R.id.wv_news_content, "返回");
            WebView view = (WebView) web.findViewById(R.id.wv_news_content);
            assertEquals("https://api.service.example/" + page[1] + "?usercode=U1001", shadowOf(view).getLastLoadedUrl());
            back(web);
        }
        SetUpActivity setUp = open(my, R.id.ll_my_set_up, SetUpActivity.class, R.id.ll_clear_cache, "设置");
        rows(setUp, new Object[][]{{R.id.ll_change_home_page_bg, ChangeHomeBgActivity.class, R.id.gv_photo, "更换首页背景"}});
        back(setUp);
        AboutActivity about = open(my, R.id.ll_about, AboutActivity.class, R.id.ll_release_notes, "关于");
        rows(about, new Object[][]{
                {R.id.ll_release_notes, ReleaseNoteActivity.class, R.id.tv_version, "版本说明"},
                {R.id.ll_terms_service_users, TermsServiceUsersActivity.class, R.id.ll_back_terms_service_users, "用户服务条款"},
                {R.id.ll_customer_service_email, CustomerServiceEmailActivity.class, R.id.ll_back_customer_service_email, "客服邮箱"}});
        back(about);
        back(my);
    }

    @Test
    public void accountDetailsRowsOpenResetDataGenderAndTheBankcardChain() throws Exception {
        loggedIn();
        // Logged in, the name row opens the account details instead of the login screen.
        AccountDetailsActivity details = open(my(), R.id.ll_username, AccountDetailsActivity.class, R.id.ll_usericon, "账户详情");
        // Each data row opens the same edit screen, which shows the row's label and the user's
        // current value.
        rows(details, new Object[][]{
                {R.id.ll_nickname, ResetDataActivity.class, R.id.et_nickname_activity, "昵称", "路人甲"},
                {R.id.ll_platenum, ResetDataActivity.class, R.id.et_nickname_activity, "车牌号", "川A12345"},
                {R.id.ll_driving_license, ResetDataActivity.class, R.id.et_nickname_activity, "驾驶证号", "510104199001011234"},
                {R.id.ll_machinenum, ResetDataActivity.class, R.id.et_nickname_activity, "发动机号", "LFV2A21K8C3012345"},
                {R.id.ll_gender, GenderActivity.class, R.id.iv_man_gender, "性别"}});
        MyBankcardActivity cards = open(details, R.id.ll_my_bankcard, MyBankcardActivity.class, R.id.lv_my_bankcard, "我的银行卡");
        FillBankcardInfoActivity fill = open(cards, R.id.add_bankcard, FillBankcardInfoActivity.class, R.id.btn_bankcard_info_next, "银行卡信息");
        CompleteBankcardInfoActivity done = open(fill, R.id.btn_bankcard_info_next, CompleteBankcardInfoActivity.class, R.id.btn_comple, "银行卡信息");
        assertTrue(fill.isFinishing()); // "next" replaces the form by the result page
        back(done);
        // The form opens again from the card list after the result page has closed, and its own
        // back closes it.
        back(open(cards, R.id.add_bankcard, FillBankcardInfoActivity.class, R.id.btn_bankcard_info_next, "银行卡信息"));
        back(cards);
        back(details);
    }

    @Test
    public void violationQueryChoosesACityAndShowsThePlatesViolations() throws Exception {
        loggedIn();
        QueryTrafficViolationsActivity query = open(my(), R.id.ll_violation_query, QueryTrafficViolationsActivity.class,
                R.id.et_activity_qtv_car_no, "违章查询");
        // the province data: downloaded on the first run, read from this file afterwards
        assertTrue(TestServer.idleUntil(() -> new File(SystemConfig.SDCARD_DIR, "QTV/ProvinceData.txt").exists()));
        // The intent is kept because the province screen is built from it twice and it is later
        // given to receiveResult.
        Intent choose = started(query, query.findViewById(R.id.ll_activity_qtv_city_name));
        back(open(choose, ChooseProvinceActivity.class, R.id.lv_activity_choose_province_province, "选择省份"));
        ChooseProvinceActivity provinces = open(choose, ChooseProvinceActivity.class, R.id.lv_activity_choose_province_province, "选择省份");
        // the seed's first province and city: 四川, 成都 (川A)
        ((AdapterView<?>) provinces.findViewById(R.id.lv_activity_choose_province_province)).performItemClick(null, 0, 0);
        // Runs delayed work up to 600 ms, so that the list switches to cities before the 选择城市
        // title is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        text(provinces, "选择城市");
        ((AdapterView<?>) provinces.findViewById(R.id.lv_activity_choose_province_city)).performItemClick(null, 0, 0);
        assertTrue(provinces.isFinishing());
        // Robolectric does not hand results from one built activity to another, so the province
        // screen's result code and intent are passed to the query screen by hand.
        shadowOf(query).receiveResult(choose, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
        text(query, "成都");
        ((EditText) query.findViewById(R.id.et_activity_qtv_car_no)).append("12345");
        tap(query.findViewById(R.id.btn_activity_qtv_search));
        // A one-element array lets the lambda keep the intent it takes off the queue, since taking
        // it removes it.
        Intent[] next = new Intent[1];
        assertTrue(TestServer.idleUntil(() -> (next[0] = shadowOf(query).getNextStartedActivity()) != null));
        PeccancyActivity peccancy = open(next[0], PeccancyActivity.class, R.id.lv_peccancy, "我的", "川A·12345");
        // The server's answer for this plate holds two violations.
        assertEquals(2, ((ListView) peccancy.findViewById(R.id.lv_peccancy)).getAdapter().getCount());
        back(peccancy);
        back(query);
    }

    @Test
    public void communityPostsOpenTheirDetailAndTheirPicturesOrVideos() throws Exception {
        CommunityActivity.communityList = new ArrayList<>(); // as a new process starts
        CommunityActivity community = start(CommunityActivity.class, R.id.lv_community, "社区");
        ListView list = (ListView) community.findViewById(R.id.lv_community);
        // Waits until the list has rows on screen and the shared static list holds posts.
        assertTrue(TestServer.idleUntil(() -> list.getChildCount() > 0 && CommunityActivity.communityList.size() > 0));
        // First pass: a post with images. Second pass: a post without images, which the screen
        // treats as a video post.
        for (boolean video : new boolean[]{false, true}) {
            int post = 0;
            // Walks to the first post whose having no images matches the pass; if no post matches,
            // get throws out of bounds.
            while ((CommunityActivity.communityList.get(post).getImg() == null
                    || CommunityActivity.communityList.get(post).getImg().isEmpty()) != video) {
                post++;
            }
            list.setSelection(post);
            idle();
            // setSelection scrolls the row into view, and the child index is relative to the first
            // visible position.
            View row = list.getChildAt(post - list.getFirstVisiblePosition());
            Class<? extends Activity> media = video ? ShowVideoActivity.class : ShowAlbumActivity.class;
            int mediaLayout = video ? R.id.vp_activity_album : R.id.vp_activity_show_album;
            View firstPic = ((AdapterView<?>) row.findViewById(R.id.gv_pic)).getChildAt(0).findViewById(R.id.iv_details);
            back(open(started(community, firstPic), media, mediaLayout, "预览"));

            Intent intent = started(community, row.findViewById(R.id.ll_1));
            // A missing extra falls back to a default that cannot pass: -1 for position, and the
            // opposite of the expected flag for is_video.
            assertEquals(post, intent.getIntExtra("position", -1));
            assertEquals(CommunityActivity.communityList.get(post).getId(), intent.getStringExtra("id"));
            assertEquals(video, intent.getBooleanExtra("is_video", !video));
            CommunityDetailActivity_Two detail = open(intent, CommunityDetailActivity_Two.class, R.id.gv_detail_pic, "详情");
            AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gv_detail_pic);
            grid.performItemClick(null, 0, 0);
            idle();
            Activity shown = open(shadowOf(detail).getNextStartedActivity(), media, mediaLayout, "预览");
            if (video) {
                back(open(shown, 1, PlayVideoActivity.class, R.id.vv_community, "返回")); // the first page's thumbnail
            }
            back(shown);
            back(detail);
            // Closing the detail screen sets result code 10000, which is passed back to the list
            // by hand.
            assertEquals(10000, shadowOf(detail).getResultCode());
            shadowOf(community).receiveResult(intent, 10000, shadowOf(detail).getResultIntent());
        }
        back(community);
    }

    @Test
    public void aLikeAfterLoggingInFromItsPromptIsTaken() throws Exception {
        CommunityActivity.communityList = new ArrayList<>();
        CommunityActivity community = start(CommunityActivity.class, R.id.lv_community, "社区");
        ListView list = (ListView) community.findViewById(R.id.lv_community);
        assertTrue(TestServer.idleUntil(() -> list.getChildCount() > 0 && CommunityActivity.communityList.size() > 0));
        // While no one is logged in, the like button starts the login screen, and logIn completes
        // it.
        logIn(started(community, list.getChildAt(0).findViewById(R.id.iv_like)));
        tap(list.getChildAt(0).findViewById(R.id.iv_like));
        // After logging in, a second tap on the like starts nothing, so the like was taken.
        assertNull(shadowOf(community).getNextStartedActivity());
    }

    @Test
    public void saveKeepsEachPictureAndVideoUnderItsOwnName() throws Exception {
        ArrayList<String> pic = new ArrayList<>(Arrays.asList("http://7xow91.com2.z0.glb.qiniucdn.com/w1_a.jpg"));
        ArrayList<String> video = new ArrayList<>(Arrays.asList("http://7xow91.com2.z0.glb.qiniucdn.com/w2_first.jpg"));
        // Page 1 of a one-picture album; tapping 保存 saves the current picture.
        tap(text(open(new Intent(RuntimeEnvironment.getApplication(), ShowAlbumActivity.class).putExtra(ShowAlbumActivity.DATA_KEY_NOW_PAGE, 1)
                .putStringArrayListExtra(ShowAlbumActivity.DATA_KEY_PHOTO, pic), ShowAlbumActivity.class, R.id.vp_activity_show_album), "保存"));
        tap(text(open(new Intent(RuntimeEnvironment.getApplication(), ShowVideoActivity.class).putExtra("position", 1)
                .putStringArrayListExtra("thumb_path", video).putStringArrayListExtra("video_path", video),
                ShowVideoActivity.class, R.id.vp_activity_album), "保存"));
        // The picture is expected under Download and the video thumbnail under download, each
        // under its own file name.
        assertTrue(TestServer.idleUntil(() -> new File(SystemConfig.SDCARD_DIR, "Download/w1_a.jpg").exists()
                && new File(SystemConfig.SDCARD_DIR, "download/w2_first.jpg").exists()));
    }

    @Test
    public void mainShowsTheHomeBackgroundTheUserChoseWhenItComesBack() throws Exception {
        loggedIn();
        // The controller is kept so that the main screen can be paused and resumed after the
        // choice.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ChangeHomeBgActivity choose = start(ChangeHomeBgActivity.class, R.id.gv_photo, "更换首页背景");
        ((AdapterView<?>) choose.findViewById(R.id.gv_photo)).performItemClick(null, 1, 0);
        // Coming back to the main screen must apply the newly chosen background.
        main.pause().resume();
        assertEquals(R.drawable.home_bg2, shadowOf(main.get().findViewById(R.id.framelayout_top).getBackground()).getCreatedFromResId());
    }

    @Test
    public void snappedMediaOpenTheUploadScreensAndTheirAlbumsAndPreviews() throws Exception {
        loggedIn();
        File sd = Environment.getExternalStorageDirectory();
        File photo = new File(sd, "fulu/picture/shot.jpg"); // where the camera puts its shots
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 JPEG gives the album a real image to decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File clip = new File(sd, "lubunu/video/clip.mp4"); // where the recorder puts its videos
        clip.getParentFile().mkdirs();
        // 64 zero bytes are enough for the album to list the clip.
        Files.write(clip.toPath(), new byte[64]);
        MyImageActivity snapped = open(my(), R.id.ll_my_snapped, MyImageActivity.class, R.id.rv_activity_album_album, "我的抓拍");
        RecyclerView shots = (RecyclerView) snapped.findViewById(R.id.rv_activity_album_album);
        for (int i = 0; i < 2; i++) { // the photo, then the video's thumbnail
            tap(shots.getChildAt(i).findViewById(R.id.item_image));
        }
        // Preview with a photo and a video selected starts two screens, one for the photos and one
        // for the videos.
        tap(snapped.findViewById(R.id.btn_activity_album_preview));
        // the latest started intent comes first: the photos' then the videos' screen was started
        back(open(shadowOf(snapped).getNextStartedActivity(), ShowVideoActivity.class, R.id.vp_activity_album, "预览"));
        back(open(shadowOf(snapped).getNextStartedActivity(), ShowAlbumActivity.class, R.id.vp_activity_show_album, "预览"));
        // Confirming starts two upload screens, again taken off the queue latest first.
        tap(snapped.findViewById(R.id.btn_activity_album_sure));
        UploadVideoActivity uploadVideo = open(shadowOf(snapped).getNextStartedActivity(), UploadVideoActivity.class, R.id.ll_photos, "取消");
        UploadPhotoActivity upload = open(shadowOf(snapped).getNextStartedActivity(), UploadPhotoActivity.class, R.id.ll_photos, "上传照片");
        back(snapped);

        back(open(upload, 1, ShowAlbumActivity.class, R.id.vp_activity_show_album, "预览")); // thumbnail 1
        Class<? extends Activity> cameraAlbumScreen = com.gallavio.lubunu.util.tusdk.upload.activity.AlbumActivity.class;
        // Opened once to check that it closes, then again to go on.
        back(open(upload, R.id.iv_add, cameraAlbumScreen, R.id.rv_activity_album_album, "相册"));
        Activity cameraAlbum = open(upload, R.id.iv_add, cameraAlbumScreen, R.id.rv_activity_album_album, "相册");
        // Confirming in the camera album starts a new photo upload screen and closes the album.
        UploadPhotoActivity again = open(started(cameraAlbum, cameraAlbum.findViewById(R.id.btn_activity_album_sure)),
                UploadPhotoActivity.class, R.id.ll_photos, "上传照片");
        assertTrue(cameraAlbum.isFinishing());
        discard(upload, upload.findViewById(R.id.iv_uploadphoto_back));
        discard(again, again.findViewById(R.id.iv_uploadphoto_back));

        back(open(uploadVideo, 1, PlayVideoActivity.class, R.id.vv_community, "返回")); // thumbnail 1
        // The add button asks for more videos by setting kind to video, so the album opens titled
        // 我的视频.
        Intent more = started(uploadVideo, uploadVideo.findViewById(R.id.iv_add));
        assertEquals("video", more.getStringExtra("kind"));
        back(open(more, MyImageActivity.class, R.id.rv_activity_album_album, "我的视频"));
        // The video upload screen's left title text is 取消, not 返回.
        back(uploadVideo, "取消");

        // the community's publication: its album lists the shot the camera album above put in front
        CommunityActivity community = start(CommunityActivity.class, R.id.lv_community, "社区");
        UploadPhotoActivity2 publish = open(community, R.id.publication, UploadPhotoActivity2.class, R.id.ll_photos, "取消");
        back(open(publish, R.id.iv_add, AlbumActivity.class, R.id.rv_activity_album_album, "相册"));
        // Kept so that the album's result can be handed back to the publication screen.
        Intent pick = started(publish, publish.findViewById(R.id.iv_add));
        AlbumActivity album = open(pick, AlbumActivity.class, R.id.rv_activity_album_album, "相册");
        RecyclerView pictures = (RecyclerView) album.findViewById(R.id.rv_activity_album_album);
        tap(pictures.getChildAt(0).findViewById(R.id.item_image));
        back(open(album, R.id.btn_activity_album_preview, ShowAlbumActivity.class, R.id.vp_activity_show_album, "预览"));
        tap(album.findViewById(R.id.btn_activity_album_sure));
        // Confirming sets result code 7512, which is then passed to the publication screen by
        // hand.
        assertEquals(7512, shadowOf(album).getResultCode());
        shadowOf(publish).receiveResult(pick, 7512, shadowOf(album).getResultIntent());
        back(open(publish, 1, ShowAlbumActivity.class, R.id.vp_activity_show_album, "预览")); // thumbnail 1
        // Here the back control is the 取消 text, and it too asks before closing.
        discard(publish, text(publish, "取消"));
        back(community);
    }

    @Test
    public void newsOutsideLinkOpensTheWebPageAndTheMessageCenterOpens() throws Exception {
        loggedIn();
        // The news screen has no title bar, so no texts are checked.
        NewsActivity news = start(NewsActivity.class, R.id.fg_web_view);
        WebView site = (WebView) news.findViewById(R.id.fg_web_view);
        String inSite = "http://www.newsportal.example/fulunews/1.html";
        // A link within the news site is handled by loading it in the same WebView.
        assertTrue(shadowOf(site).getWebViewClient().shouldOverrideUrlLoading(site, inSite));
        assertEquals(inSite, shadowOf(site).getLastLoadedUrl());
        // A link outside the site is also handled, but it starts the web page screen with the link
        // as its url extra, once the looper has idled.
        assertTrue(shadowOf(site).getWebViewClient().shouldOverrideUrlLoading(site, "http://www.company.example/kz.html"));
        idle();
        Intent outside = shadowOf(news).getNextStartedActivity();
        assertEquals("http://www.company.example/kz.html", outside.getStringExtra("url"));
        back(open(outside, WebViewActivity.class, R.id.wv_news_content, "返回"));
        news.onBackPressed(); // the news page has no title bar (setActionBar): the system back closes it
        assertTrue(news.isFinishing());

        // the message center (its rows come from the push receiver: util/JPushReceiverTest)
        back(start(MessageCenterActivity.class, R.id.lv_activity_message_center_message, "消息中心"));
    }

    @Test
    public void profileSavesGoOverHttpsAndSaySoWhenTheyCannotReachTheServer() throws Exception {
        loggedIn();
        AccountDetailsActivity details = open(my(), R.id.ll_username, AccountDetailsActivity.class, R.id.ll_usericon, "账户详情");
        // From here on https requests fail, so each save below must report 保存失败.
        TestServer.offline("https");
        ResetDataActivity plate = open(details, R.id.ll_platenum, ResetDataActivity.class, R.id.et_nickname_activity, "车牌号");
        ((EditText) plate.findViewById(R.id.et_nickname_activity)).setText("川A00000");
        tap(text(plate, "保存"));
        assertTrue(TestServer.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
        // Clears the first toast, so the second wait cannot pass on the old one.
        ShadowToast.reset();
        GenderActivity gender = open(details, R.id.ll_gender, GenderActivity.class, R.id.iv_man_gender, "性别");
        tap(gender.findViewById(R.id.iv_woman_gender));
        tap(text(gender, "保存"));
        assertTrue(TestServer.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Sends the app's http requests to a site that answers each with this body. */
    private static void site(String type, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port.
        ServerSocket site = new ServerSocket(0);
        // Serves one connection at a time. It reads up to 8192 bytes of the request in a single
        // read, then answers with the same body and closes the connection.
        new Thread(() -> {
            for (;;) {
                try (java.net.Socket s = site.accept()) {
                    s.getInputStream().read(new byte[8192]);
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                    s.getOutputStream().write(body);
                } catch (Exception e) {
                    // Any error, such as a closed socket, ends the serving thread.
                    return;
                }
            }
        }).start();
        // Only the port is set here; the JDK uses it for http requests together with
        // http.proxyHost.
        System.setProperty("http.proxyPort", "" + site.getLocalPort());
    }

    @Test
    public void myPagesPicturesAndVideosSavedFromHttpsAddresses() throws Exception {
        ArrayList<String> pic = new ArrayList<>(Arrays.asList("https://api.snapapp.example/w3_a.jpg"));
        ArrayList<String> video = new ArrayList<>(Arrays.asList("https://api.snapapp.example/w5_first.jpg"));
        tap(text(open(new Intent(RuntimeEnvironment.getApplication(), ShowAlbumActivity.class).putExtra(ShowAlbumActivity.DATA_KEY_NOW_PAGE, 1)
                .putStringArrayListExtra(ShowAlbumActivity.DATA_KEY_PHOTO, pic), ShowAlbumActivity.class, R.id.vp_activity_show_album), "保存"));
        tap(text(open(new Intent(RuntimeEnvironment.getApplication(), ShowVideoActivity.class).putExtra("position", 1)
                .putStringArrayListExtra("thumb_path", video).putStringArrayListExtra("video_path", video),
                ShowVideoActivity.class, R.id.vp_activity_album), "保存"));
        // Same file names and directories as the http case, with https addresses.
        assertTrue(TestServer.idleUntil(() -> new File(SystemConfig.SDCARD_DIR, "Download/w3_a.jpg").exists()
                && new File(SystemConfig.SDCARD_DIR, "download/w5_first.jpg").exists()));
    }

    @Test
    public void cachedCommunityRowsOpenAndFailedLoadsEnd() throws Exception {
        CommunityActivity.communityList = new ArrayList<>();
        // Built with a controller so that it can be taken down once the first page has loaded.
        ActivityController<CommunityActivity> earlier = Robolectric.buildActivity(CommunityActivity.class).setup();
        assertTrue(TestServer.idleUntil(() -> CommunityActivity.communityList.size() > 0));
        earlier.pause().stop().destroy(); // keeps the first page
        CommunityActivity.communityList = new ArrayList<>(); // a new process, with the network down
        // From here on http requests fail, so the next screen's rows can only come from what the
        // first one stored.
        TestServer.offline("http");
        CommunityActivity community = start(CommunityActivity.class, R.id.lv_community, "社区");
        ListView list = (ListView) community.findViewById(R.id.lv_community);
        assertTrue(TestServer.idleUntil(() -> list.getChildCount() > 0));
        Intent detail = started(community, list.getChildAt(0).findViewById(R.id.ll_1));
        shadowOf(community).receiveResult(detail, Activity.RESULT_CANCELED, null); // left by the system back
        android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout)
                community.findViewById(R.id.srl_activity_refresh_layout);
        swipe.setRefreshing(true); // as the pull does
        // Marks the refresh as running and then calls onRefresh, as a pull would do. The wait
        // below checks that the spinner stops even though the load fails.
        community.onRefresh();
        assertTrue(TestServer.idleUntil(() -> !swipe.isRefreshing()));
        // The toast count is taken before the load-more, so the wait below can see a new toast
        // appear.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        list.setSelection(list.getCount() - 1); // the last row on screen
        idle();
        community.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // load more fails
        assertTrue(TestServer.idleUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts));
        TestServer.record(); // the network is back: the next load-more asks for page 2 again
        community.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The page index asked for again is 2, so the failed load did not move it on.
        assertTrue(TestServer.idleUntil(() -> sentHas("getlist?pageIndex=2&")));
    }

    /**
     * Turns TestServer.sent's checked exception into an assertion error, so the call can be used
     * inside lambdas.
     */
    private static boolean sentHas(String part) {
        try {
            return TestServer.sent().contains(part);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPostOpenedFromAPushShowsThatPost() throws Exception {
        // A screen opened from a push gets only the post id and is_push, so it must fetch post 2
        // itself.
        CommunityDetailActivity_Two detail = open(new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity_Two.class)
                .putExtra("id", "2").putExtra("is_push", true), CommunityDetailActivity_Two.class, R.id.gv_detail_pic, "详情");
        TextView date = (TextView) detail.findViewById(R.id.tv_detail_date);
        // The date comes from the server's copy of post 2.
        assertTrue(TestServer.idleUntil(() -> "2016-05-15 12:21:00".equals(date.getText().toString())));
    }

    @Test
    public void aFailedPullOnMyReleasesEnds() throws Exception {
        loggedIn();
        MyReleaseActivity releases = open(my(), R.id.ll_my_release, MyReleaseActivity.class, R.id.lv_my_release, "我的发布");
        ListView list = (ListView) releases.findViewById(R.id.lv_my_release);
        assertTrue(TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        TestServer.offline("http");
        android.view.ViewGroup pull = (android.view.ViewGroup) releases.findViewById(R.id.PullToRefreshLayout_release);
        // The first child of the pull layout is its header text.
        TextView head = (TextView) pull.getChildAt(0);
        // The pull is a DOWN at y 0, a MOVE to y 1000 and an UP there, far enough to trigger a
        // refresh.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], 0, e[1], 0));
        }
        // Checked right after the gesture, before idling, while the request is still pending.
        assertEquals("正在刷新...", head.getText().toString());
        assertTrue(TestServer.idleUntil(() -> "刷新失败".equals(head.getText().toString())));
    }

    @Test
    public void violationQueryWithoutAChosenCityTakesTheFirstMatchingCity() throws Exception {
        loggedIn();
        MyActivity my = my();
        // Without the province file and with http down, initialisation must fail and report
        // 初始化失败，请检查网络状态.
        new File(SystemConfig.SDCARD_DIR, "QTV/ProvinceData.txt").delete();
        TestServer.offline("http"); // the province data can't be had: a search still runs
        QueryTrafficViolationsActivity query = open(my, R.id.ll_violation_query, QueryTrafficViolationsActivity.class, R.id.et_activity_qtv_car_no);
        assertTrue(TestServer.idleUntil(() -> "初始化失败，请检查网络状态".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        tap(query.findViewById(R.id.ll_activity_qtv_city_name));
        // Without the province data, tapping the city row starts no screen.
        assertNull(shadowOf(query).getNextStartedActivity()); // no city list to choose from
        search(query);
        // A search still runs but fails with the timeout toast.
        assertTrue(TestServer.idleUntil(() -> "请求超时，请稍后重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        back(query);
        // The network is back, so the province data is downloaded and written to the file again.
        TestServer.record();
        QueryTrafficViolationsActivity again = open(my, R.id.ll_violation_query, QueryTrafficViolationsActivity.class, R.id.et_activity_qtv_car_no);
        assertTrue(TestServer.idleUntil(() -> new File(SystemConfig.SDCARD_DIR, "QTV/ProvinceData.txt").exists()));
        search(again); // the city text is empty: every city matches, the first (成都, 280) is taken
        assertTrue(TestServer.idleUntil(() -> shadowOf(again).getNextStartedActivity() != null));
        // The request that was sent carries the first city's id, 280.
        assertTrue(sentHas("city_id=280&"));
    }

    /** Picks 川 in the plate's short-name grid, types A12345 and searches. */
    private static void search(QueryTrafficViolationsActivity query) {
        ((AdapterView<?>) query.findViewById(R.id.gv_activity_qtv_city_short_name)).performItemClick(null, 3, 0);
        ((EditText) query.findViewById(R.id.et_activity_qtv_car_no)).setText("A12345");
        tap(query.findViewById(R.id.btn_activity_qtv_search));
    }

    @Test
    public void sharingAPageTakesItsFirstImageInSingleQuotes() throws Exception {
        // The page's only image has its src in single quotes.
        site("text/html", "<p><img src='http://img.example/a.jpg'></p>".getBytes("UTF-8"));
        WebViewActivity web = open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://www.site.example/p.html"), WebViewActivity.class, R.id.wv_news_content, "返回");
        android.view.ViewGroup titleBar = (android.view.ViewGroup) text(web, "返回").getParent();
        // The share icon is the last child of the title bar, which also holds the 返回 text.
        tap(titleBar.getChildAt(titleBar.getChildCount() - 1)); // the share icon
        Intent[] chooser = new Intent[1];
        assertTrue(TestServer.idleUntil(() -> (chooser[0] = shadowOf(web).getNextStartedActivity()) != null));
        // The started intent is a chooser, and the send intent it offers is its EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared HTML must carry the image address in double quotes in a self-closing img tag.
        assertTrue(send.getStringExtra(Intent.EXTRA_HTML_TEXT).contains("<img src=\"http://img.example/a.jpg\"/>"));
    }

    @Test
    public void aLargeNetworkPictureLoadsInTheAlbum() throws Exception {
        Bitmap noise = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the noise, and so the PNG size, the same on each run.
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // ORing in 0xff000000 makes every pixel opaque, and random colours keep the PNG
                // from compressing well.
                noise.setPixel(x, y, 0xff000000 | random.nextInt());
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.PNG, 100, png);
        assertTrue(png.size() > 8192); // more than one buffer's worth
        site("image/png", png.toByteArray());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        com.gallavio.lubunu.ui.activity.album.taskutil.ImageLoader.getInstance(RuntimeEnvironment.getApplication())
                .loadImage("http://img.example/large.png", view, true);
        // The image counts as loaded once the ImageView has a drawable.
        assertTrue(TestServer.idleUntil(() -> view.getDrawable() != null));
    }
}
