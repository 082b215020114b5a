/*
 * Version A's screens reached through their real callers. tap() returns the intent a tap started,
 * open() builds that activity from exactly that intent and checks its layout, and back() closes
 * it; rows() chains the three for a table of rows. Logins go through the my tab and LoginActivity
 * against the replacement server. The camera tests play the window system by calling the
 * SurfaceView callbacks themselves and setting the camera's offered sizes.
 */
package com.gallavio.lubunu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.TestServer;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.fragment.CommunityFragment;
import com.gallavio.lubunu.fragment.MyFragment;
import com.gallavio.lubunu.ui.activity.mine.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Version A's screens: each opens from its caller with the caller's intent, shows its layout, and its back closes it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        // Fresh app state and server for each test.
        TestApp.fresh();
        TestServer.start();
        // Reset so getLatestAlertDialog returns null unless this test showed a dialog.
        ShadowAlertDialog.reset();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so posted work from a tap has happened before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and returns the intent the tap started (null if none). */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
        // getNextStartedActivity takes the started intent off Robolectric's queue, so each started
        // activity is seen once.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Builds the screen the intent names, with exactly that intent, and checks its layout is shown. */
    private static <T extends Activity> T open(Intent intent, Class<T> expected, int layoutId) {
        // Checking the intent before building turns a wrong or missing start into a clear message
        // instead of a failure inside the build.
        assertNotNull(expected.getSimpleName() + " was not started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        assertNotNull(expected.getSimpleName() + " shows no layout", screen.findViewById(layoutId));
        return screen;
    }

    /** Taps the screen's back view, or presses back where it has none, and checks the screen closes. */
    private static void back(Activity screen, int backId) {
        // A back id of 0 means the screen has no back view of its own, so the system back is used.
        if (backId != 0) {
            screen.findViewById(backId).performClick();
        } else {
            screen.onBackPressed();
        }
        idle();
        assertTrue(screen.getClass().getSimpleName() + " did not close", screen.isFinishing());
    }

    private static void backKey(Activity screen) {
        // Calls onKeyDown directly for screens whose back key asks a question or starts another
        // screen there.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void confirm() {
        // Fails with a NullPointerException if no dialog has been shown since the reset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** From the caller, taps each row {row id, screen, layout id, back id}, opens the screen it started and closes it. */
    private static void rows(Activity caller, Object[][] table) {
        // Each row is {row view id, screen class, a view id of its layout, back view id or 0}; the
        // caller stays open throughout.
        for (Object[] row : table) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) row[1];
            back(open(tap(caller, (Integer) row[0]), cls, (Integer) row[2]), (Integer) row[3]);
        }
    }

    private static MainActivity myTab() {
        // The main screen with the my tab shown, which holds the account rows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.my);
        assertTrue(MainActivity.myFragment.isVisible());
        return main;
    }

    /** Logs in through the app's own path: a login-gated row of the my tab opens LoginActivity. */
    private static void loggedIn() throws Exception {
        // The my tab's user row opens LoginActivity while no one is logged in.
        LoginActivity login = open(tap(myTab(), R.id.ll_username), LoginActivity.class, R.id.framelayout_login);
        logIn(login);
    }

    /** LoginActivity's LoginFragment with the seeded user against the replacement server. */
    private static void logIn(LoginActivity login) throws Exception {
        ((EditText) login.findViewById(R.id.et_tel_login)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("123456");
        tap(login, R.id.tv_login);
        assertTrue(TestServer.idleUntil(login::isFinishing));
        // U1001 is the seeded user's code, set only by a successful login.
        assertEquals("U1001", MyApplication.user.getUserCode());
    }

    @Test
    public void myTabRowsOpenLoginWithoutAUserAndTheirScreensAfterLogin() throws Exception {
        MainActivity main = myTab();
        Intent login = null;
        // Each of the four rows opens LoginActivity without a user; the last intent is then used
        // to log in.
        for (int row : new int[]{R.id.ll_username, R.id.ll_my_release, R.id.ll_case_tracking, R.id.ll_my_income}) {
            login = tap(main, row);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        }
        logIn(open(login, LoginActivity.class, R.id.framelayout_login));
        // After the login, the my tab's name label shows the seeded user's nickname.
        assertEquals("路人甲", MyFragment.tv_username.getText().toString());

        // SetUp and the violation query have no back view, so they close through the system back.
        rows(main, new Object[][]{
                {R.id.ll_username, AccountDetailsActivity.class, R.id.ll_usericon, R.id.ll_back_accountdetails},
                {R.id.ll_my_snapped, MySnappedActivity.class, R.id.ll_pictures, R.id.rl_back_my_snapped},
                {R.id.ll_my_release, MyReleaseActivity.class, R.id.lv_my_release, R.id.ib_back_myRelease},
                {R.id.ll_my_set_up, com.gallavio.lubunu.ui.activity.mine.SetUpActivity.class, R.id.ll_clear_cache, 0},
                {R.id.ll_violation_query, com.gallavio.lubunu.ui.activity.mine.QueryTrafficViolationsActivity.class,
                        R.id.et_activity_qtv_car_no, 0},
                {R.id.ll_about, AboutActivity.class, R.id.ll_release_notes, R.id.ll_back_about}});

        // Case tracking and income open WebViewActivity on a URL that carries the logged-in user's
        // code.
        Object[][] pages = {{R.id.ll_case_tracking, "https://api.appserver.example/reportquery?usercode=U1001"},
                {R.id.ll_my_income, "https://api.appserver.example/income?usercode=U1001"}};
        for (Object[] page : pages) {
            Intent intent = tap(main, (Integer) page[0]);
            assertEquals(page[1], intent.getStringExtra("url"));
            back(open(intent, WebViewActivity.class, R.id.wv_news_content), 0);
        }
    }

    @Test
    public void quitOpensLoginWhoseBackLogsOutForGoodAndReturnsToMain() throws Exception {
        loggedIn();
        MainActivity main = myTab();
        main.findViewById(R.id.tv_quit_application).performClick(); // no idling before confirm: a late update dialog would come first
        // Confirms the quit dialog, which starts LoginActivity.
        confirm();
        LoginActivity login = open(shadowOf(main).getNextStartedActivity(), LoginActivity.class, R.id.framelayout_login);
        // Backing out of that login logs the user out and starts MainActivity.
        back(login, 0);
        assertNull(MyApplication.user);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Rebuilding the app stands for the next start; the user must still be null there and the
        // tab must read "未登录" (not logged in).
        TestApp.fresh(); // the next start
        assertNull(MyApplication.user);
        assertEquals("未登录", ((TextView) myTab().findViewById(R.id.tv_username_my)).getText().toString());
        // Logging in works again after the logout.
        loggedIn();
    }

    @Test
    public void accountDetailsRowsOpenTheAccountScreens() throws Exception {
        loggedIn();
        AccountDetailsActivity details = open(tap(myTab(), R.id.ll_username), AccountDetailsActivity.class, R.id.ll_usericon);
        // The account screen shows the seeded user's nickname.
        assertEquals("路人甲", ((TextView) details.findViewById(R.id.tv_nickname_account_detatils)).getText().toString());
        rows(details, new Object[][]{
                {R.id.ll_nickname, NickNameActivity.class, R.id.et_nickname_activity, R.id.rl_back_nickname},
                {R.id.ll_gender, GenderActivity.class, R.id.iv_man_gender, R.id.ll_back_gender},
                {R.id.ll_platenum, PlateNumActivity.class, R.id.et_platenum_activity, R.id.ll_back_platenum_activity},
                {R.id.ll_driving_license, DrivingLicenseActivity.class, R.id.et_driving_license_activity, R.id.ll_back_driving_license},
                {R.id.ll_machinenum, MachineNumActivity.class, R.id.et_machinenum_activity, R.id.ll_back_machinenum},
                {R.id.ll_binding_phone, BindingPhoneActivity.class, R.id.tv_save_binding_phone, R.id.ll_back_binding_phone}});
    }

    @Test
    public void bankcardChainOpensEachNextScreen() throws Exception {
        loggedIn();
        AccountDetailsActivity details = open(tap(myTab(), R.id.ll_username), AccountDetailsActivity.class, R.id.ll_usericon);
        // The seeded account has exactly one bank card.
        MyBankcardActivity cards = open(tap(details, R.id.ll_my_bankcard), MyBankcardActivity.class, R.id.lv_my_bankcard);
        assertEquals(1, ((ListView) cards.findViewById(R.id.lv_my_bankcard)).getAdapter().getCount());
        FillBankcardInfoActivity fill = open(tap(cards, R.id.ll_add_bankcard), FillBankcardInfoActivity.class, R.id.btn_bankcard_info_next);
        // The chain is opened forward, then closed in reverse order, so each back returns to the
        // screen before it.
        CompleteBankcardInfoActivity done = open(tap(fill, R.id.btn_bankcard_info_next), CompleteBankcardInfoActivity.class, R.id.btn_comple);
        back(done, R.id.ll_back_complete_bankcard_info);
        back(fill, R.id.ll_back_fill_bankcard_info);
        back(cards, R.id.ll_back_my_bankcard);
        back(details, R.id.ll_back_accountdetails);
    }

    @Test
    public void aboutRowsOpenTheirScreens() {
        AboutActivity about = open(tap(myTab(), R.id.ll_about), AboutActivity.class, R.id.ll_release_notes);
        rows(about, new Object[][]{
                {R.id.ll_about_us, Qr_codeActivity.class, R.id.iv_qr_code, R.id.ll_back_qr_code},
                {R.id.ll_customer_service_email, CustomerServiceEmailActivity.class, R.id.ll_back_customer_service_email, R.id.ll_back_customer_service_email},
                {R.id.ll_terms_service_users, TermsServiceUsersActivity.class, R.id.ll_back_terms_service_users, R.id.ll_back_terms_service_users},
                {R.id.ll_release_notes, ReleaseNoteActivity.class, R.id.tv_version, R.id.ll_back_release_note}});
    }

    @Test
    public void caseTrackingSwipedToAPageChecksItsTabSoTheOldTabTurnsBack() {
        // Built directly, not from a caller, since only the pager and its tabs are checked.
        CaseTrackingActivity cases = Robolectric.buildActivity(CaseTrackingActivity.class).setup().get();
        ViewPager pages = (ViewPager) cases.findViewById(R.id.vp_case_tracking);
        // Swiping to page 1 must check page 1's tab. Then rb_all (page 0) is no longer checked,
        // its tap changes the check and the pager turns back; 0 is expected.
        pages.setCurrentItem(1);
        idle();
        tap(cases, R.id.rb_all);
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void communityPostOpensItsDetailAndTheDetailItsComments() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.community);
        GridView grid = (GridView) MainActivity.communityFragment.getView().findViewById(R.id.gv_community);
        // The grid fills only after the community list has loaded.
        assertTrue(TestServer.idleUntil(() -> grid.getChildCount() > 0));
        int post = 0; // the seeded post "2" has replies
        // Finds post "2" in the fragment's static list; if it is missing, get() throws once the
        // index runs past the end.
        while (!"2".equals(CommunityFragment.communityList.get(post).getId())) {
            post++;
        }
        // Child views are counted from the first visible position, so the list index is shifted by
        // it.
        grid.getChildAt(post - grid.getFirstVisiblePosition()).findViewById(R.id.iv_img_community).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("id"));
        // The detail intent carries the post's id and its WId.
        assertEquals(CommunityFragment.communityList.get(post).getWId(), intent.getStringExtra("wid"));
        CommunityDetailActivity detail = open(intent, CommunityDetailActivity.class, R.id.vp_community_detail);
        TextView total = (TextView) detail.findViewById(R.id.tv_totalpage_community_detail);
        // The total page label fills in once the detail has loaded.
        assertTrue(TestServer.idleUntil(() -> !TextUtils.isEmpty(total.getText())));

        // Reading comments opens the list without an editor; writing a comment opens it with the
        // editor popup showing.
        for (int row : new int[]{R.id.tv_checkcomment_community_detail, R.id.et_writecomment_community_detail}) {
            intent = tap(detail, row);
            assertEquals("2", intent.getStringExtra("id"));
            CommunityCommentActivity comments = open(intent, CommunityCommentActivity.class, R.id.lv_comment_community);
            ListView list = (ListView) comments.findViewById(R.id.lv_comment_community);
            assertTrue(TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
            // Advances the main looper's clock by 600 ms so that tasks posted with a delay up to
            // then have run before the popup is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            boolean writes = "true".equals(intent.getStringExtra("writecomment"));
            assertEquals(row == R.id.et_writecomment_community_detail, writes);
            PopupWindow editor = shadowOf(comments.getApplication()).getLatestPopupWindow();
            // The editor popup shows exactly when the intent said "writecomment" is "true".
            assertEquals(writes, editor != null && editor.isShowing());
            back(comments, R.id.rl_back_community_comment);
        }
        back(detail, R.id.ll_back_fill_registeruser_info);
    }

    /** Plays the part of the window system: the camera preview's surface is created and sized. */
    private static void surfaceUp(Activity screen, int surfaceId) {
        // The fake holder lets the test call the SurfaceHolder callbacks the activity registered.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(screen.findViewById(surfaceId))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // the sizes a phone's camera offers (Robolectric's default camera has none the screen accepts)
        Camera.Parameters sizes = ((Camera) ReflectionHelpers.getField(screen, "camera")).getParameters();
        sizes.set("picture-size-values", "4160x3120,1920x1080,1280x960,640x480");
        sizes.set("preview-size-values", "1920x1080,1280x720,640x480");
        // A portrait 480×640 surface, reported as the window system would after creation.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        idle();
    }

    @Test
    public void cameraChainPhotoUploadShootVideoReadUploadVideo() throws Exception {
        // PhotoActivity's callers (UploadPhotoActivity.iv_add, ShootVideoActivity's back) put no extras but "name"
        PhotoActivity photo = open(new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class),
                PhotoActivity.class, R.id.sv_camera);
        // Brings the preview up, so the take-photo button has a working camera.
        surfaceUp(photo, R.id.sv_camera);
        tap(photo, R.id.btn_takephoto);
        AlertDialog upNow = ShadowAlertDialog.getLatestAlertDialog();
        // After the shot, "需要立即上传吗？" (upload now?) offers the upload.
        assertEquals("需要立即上传吗？", shadowOf(upNow).getMessage().toString());
        confirm();
        assertTrue(photo.isFinishing());
        Intent upload = shadowOf(photo).getNextStartedActivity();
        // The upload screen is told its caller by the name extra.
        assertEquals("PhotoActivity", upload.getStringExtra("name"));

        UploadPhotoActivity uploadPhoto = open(upload, UploadPhotoActivity.class, R.id.ll_photos);
        // The back icon asks "是否放弃照片上传？" (discard the upload?).
        tap(uploadPhoto, R.id.iv_uploadphoto_back);
        confirm(); // "是否放弃照片上传？" 确定 also empties the photo list
        assertTrue(uploadPhoto.isFinishing());
        uploadPhoto = open(upload, UploadPhotoActivity.class, R.id.ll_photos);
        // Reopening with the same intent leaves exactly one child in the photo row.
        assertEquals(1, ((LinearLayout) uploadPhoto.findViewById(R.id.ll_photos)).getChildCount());
        PhotoActivity again = open(tap(uploadPhoto, R.id.iv_add), PhotoActivity.class, R.id.sv_camera);
        surfaceUp(again, R.id.sv_camera);

        // The video button opens the recorder and finishes this photo screen.
        ShootVideoActivity shoot = open(tap(again, R.id.iv_shootvideo), ShootVideoActivity.class, R.id.movieRecorderView);
        assertTrue(again.isFinishing());
        // The first tap starts recording, two seconds of clock pass, and the second tap stops it
        // and starts the video player with the file's path.
        tap(shoot, R.id.shoot_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent read = tap(shoot, R.id.shoot_button);
        assertNotNull(read.getStringExtra("path"));
        // The back key on the recorder starts PhotoActivity again with name "2".
        backKey(shoot);
        Intent photoAgain = shadowOf(shoot).getNextStartedActivity();
        assertEquals("2", photoAgain.getStringExtra("name"));
        back(open(photoAgain, PhotoActivity.class, R.id.sv_camera), R.id.tv_photo_back);

        VideoReadActivity video = open(read, VideoReadActivity.class, R.id.surface);
        // The player's back key asks first; confirming closes it.
        backKey(video);
        confirm();
        assertTrue(video.isFinishing());
        Intent uploadVideo = tap(open(read, VideoReadActivity.class, R.id.surface), R.id.tv_upload);
        // Upload passes the same video path on as "videopath".
        assertEquals(read.getStringExtra("path"), uploadVideo.getStringExtra("videopath"));
        assertEquals("VideoReadActivity", uploadVideo.getStringExtra("name"));
        // The upload screen has no back view, so it closes through the system back.
        back(open(uploadVideo, UploadVideoActivity.class, R.id.iv_firstimg), 0);
    }

    /** The camera screen's surface comes up as the window system brings it, on whatever camera there is. */
    private static ShadowSurfaceView.FakeSurfaceHolder surfaceCreated(Activity screen) {
        // Only the creation callbacks run here; the caller sets sizes and reports the surface
        // change.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(screen.findViewById(R.id.sv_camera))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }

    @Test
    public void photoOnACameraWithOnlySmallSizes() {
        // A camera that offers nothing larger than 800×600 must still take a photo and offer the
        // upload.
        PhotoActivity photo = open(new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class), PhotoActivity.class, R.id.sv_camera);
        ShadowSurfaceView.FakeSurfaceHolder holder = surfaceCreated(photo);
        Camera.Parameters sizes = ((Camera) ReflectionHelpers.getField(photo, "camera")).getParameters();
        sizes.set("picture-size-values", "320x240,640x480,800x600");
        sizes.set("preview-size-values", "320x240,640x480");
        sizes.set("video-size-values", "320x240,480x320");
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        idle();
        tap(photo, R.id.btn_takephoto);
        assertEquals("需要立即上传吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A camera another app holds: opening it fails as Android's does. */
    @org.robolectric.annotation.Implements(Camera.class)
    public static class BusyCamera {
        @org.robolectric.annotation.Implementation
        protected static Camera open() {
            // The message matches the platform's own error text.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = BusyCamera.class)
    public void photoScreenWhenAnotherAppHoldsTheCamera() {
        PhotoActivity photo = open(new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class), PhotoActivity.class, R.id.sv_camera);
        surfaceCreated(photo).emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        idle();
        tap(photo, R.id.btn_takephoto);
        // No shot can be taken, so no upload dialog appears, yet the screen stays usable and the
        // video button still works.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent video = tap(photo, R.id.iv_shootvideo);
        assertEquals(ShootVideoActivity.class.getName(), video.getComponent().getClassName());
    }

    @Test
    public void photoThatCannotBeSavedOffersNoUpload() throws Exception {
        PhotoActivity photo = open(new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class), PhotoActivity.class, R.id.sv_camera);
        surfaceUp(photo, R.id.sv_camera);
        // A file created at lubunu/picture, where the photo folder belongs, makes saving the shot
        // fail.
        java.io.File pictures = new java.io.File(Environment.getExternalStorageDirectory(), "lubunu/picture");
        assertTrue(pictures.getParentFile().mkdirs() && pictures.createNewFile()); // a file where the folder belongs
        tap(photo, R.id.btn_takephoto);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The failed save shows "抓拍失败" (capture failed) instead of the upload dialog.
        assertEquals("抓拍失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoScreenStopsLocatingWhenClosed() {
        // Builds the screen and takes it through its whole lifecycle to destroy.
        Robolectric.buildActivity(PhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class))
                .setup().pause().stop().destroy();
        com.gallavio.lubunu.constants.Constants.CURRENT_LATITUDE = "closed";
        // Eleven seconds of clock after destroy: a location update still running would overwrite
        // the "closed" marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("closed", com.gallavio.lubunu.constants.Constants.CURRENT_LATITUDE);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void stampedPhotoStaysAJpegWithItsRotation() throws Exception {
        PhotoActivity photo = open(new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class), PhotoActivity.class, R.id.sv_camera);
        // a camera's shot: a JPEG whose rotation is only in its EXIF orientation (6 = 90 degrees)
        java.io.File shot = java.io.File.createTempFile("shot", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(shot.getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        byte[] taken = java.nio.file.Files.readAllBytes(shot.toPath());
        // Threads that exist before the save; any new thread after it is the stamping, and each
        // gets up to 10 seconds to finish.
        java.util.Set<Thread> running = Thread.getAllStackTraces().keySet();
        photo.saveToSDCard(taken);
        for (Thread stamping : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(stamping)) {
                stamping.join(10000);
            }
        }
        // The screen keeps the saved file's path as the first element of its values array.
        java.io.File saved = new java.io.File(((String[]) ReflectionHelpers.getField(photo, "values"))[0]);
        byte[] stamped = java.nio.file.Files.readAllBytes(saved.toPath());
        assertTrue("not stamped", !java.util.Arrays.equals(stamped, taken));
        // FF D8 is the JPEG start-of-image marker, so the stamped file is still a JPEG.
        assertEquals(0xFF, stamped[0] & 0xFF);
        assertEquals(0xD8, stamped[1] & 0xFF);
        // The EXIF orientation survived the stamping.
        assertEquals("6", new android.media.ExifInterface(saved.getPath()).getAttribute(android.media.ExifInterface.TAG_ORIENTATION));
        // a retake deleted the shot before its stamping ran: no crash, nothing written back
        java.io.File gone = new java.io.File(saved.getParentFile(), "gone.jpg");
        photo.DrawPic(gone.getPath(), "2026-01-01 10:00:00");
        // File.length() is 0 for a file that does not exist, so 0 means nothing was written back.
        assertEquals(0, gone.length());
    }

    @Test
    public void loginScreenRecreatedAfterRotationShowsOneLoginPage() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Recreating stands for a rotation; one login page means no second copy of the fragment
        // was added.
        login.recreate();
        idle();
        assertEquals(1, login.get().getSupportFragmentManager().getFragments().size());
        // and with the register page opened once: the two pages, restored
        tap(login.get(), R.id.rb_register);
        login.recreate();
        idle();
        assertEquals(2, login.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void videoPlaybackReleasesItsPlayerWhenItsSurfaceIsMadeAgain() throws Exception {
        // An empty file at the video path; the player is only created, never made to play it.
        File file = new File(Environment.getExternalStorageDirectory(), "lubunu/video/20261217110000.mp4");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        VideoReadActivity video = open(new Intent(RuntimeEnvironment.getApplication(), VideoReadActivity.class)
                .putExtra("path", file.getPath()), VideoReadActivity.class, R.id.surface);
        // The test plays the window system, creating the surface itself.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video.findViewById(R.id.surface))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        MediaPlayer first = ReflectionHelpers.getField(video, "player");
        // left and come back to: the window system takes the surface away and makes it again
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        // The first player ended in END, that is, it was released when its surface was made again.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(first)).getState());
    }
}
