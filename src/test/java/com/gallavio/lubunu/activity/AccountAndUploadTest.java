/*
 * Drives the app's screens end to end under Robolectric against the replacement server. Each test
 * logs in through the real login screen, builds the screens a user would reach (mostly from the
 * intent the previous screen started), taps their controls and waits with TestServer.idleUntil for
 * them to finish or show a toast. Outcomes are checked against the server itself (served file
 * lengths and work counts), against the plain-http bytes captured by TestServer.record(), and
 * against app state such as MyApplication.user. Failures are produced by pointing proxy ports at a
 * closed socket, or by a ProxySelector that refuses one host.
 */
package com.gallavio.lubunu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.TestServer;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.bll.PictureBLL;
import com.gallavio.lubunu.bll.UserBLL;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.util.GeneralMethodUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs that change the server's state: the nickname and profile (over https), uploads and replies. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndUploadTest {

    @Before
    public void setUp() throws Exception {
        // The order matters: app statics are reset first, then start() restores any proxy ports
        // that an earlier test's offline() or record() changed.
        TestApp.fresh();
        TestServer.start();
    }

    /**
     * The login screen finishing is the only sign of success. A rejected login fails the assertion
     * after ten seconds.
     */
    private static void logIn(String tel, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_tel_login)).setText(tel);
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(TestServer.idleUntil(login::isFinishing));
    }

    /** The number of works my releases lists, loaded from the server as the screen opens. */
    private static int releases() throws Exception {
        // A fresh screen is built on each call, so its count reflects the server at that moment.
        // An adapter being set marks the end of the load, and tests compare the count before and
        // after an upload.
        MyReleaseActivity screen = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_my_release);
        assertTrue(TestServer.idleUntil(() -> list.getAdapter() != null));
        return list.getAdapter().getCount();
    }

    /**
     * Fetches through the current proxy settings and counts the bytes. getInputStream throws for
     * an error status, so a missing file fails the test instead of returning 0.
     */
    private static long servedLength(String url) throws Exception {
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        long length = 0;
        try (InputStream in = served.getInputStream()) {
            for (int read; (read = in.read(new byte[4096])) > 0; ) {
                length += read;
            }
        }
        return length;
    }

    /** What a shot leaves: the file in my shots' folder and its row. */
    private static File snap(String name, String time, String latitude, String longitude) throws Exception {
        // The 64x48 JPEG gives the file a non-zero length for servedLength to compare. The row
        // stored through PictureBLL carries the time and position that the uploads below are
        // expected to send.
        File dir = new File(Environment.getExternalStorageDirectory(), "lubunu/picture");
        dir.mkdirs();
        File photo = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Picture row = new Picture();
        row.setFilename(name);
        row.setPath(photo.getPath());
        row.setTaketime(time);
        row.setLatitude(latitude);
        row.setLongitude(longitude);
        new PictureBLL(RuntimeEnvironment.getApplication()).addPictureData(row);
        return photo;
    }

    /** My shots, on a phone with its SD card in. */
    private static MySnappedActivity myShots() {
        // The storage state is set before the screen is built. The idle then runs whatever the
        // screen posted while loading.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MySnappedActivity shots = Robolectric.buildActivity(MySnappedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shots;
    }

    /** A finger held on a cell past the long-press time, then lifted. */
    private static void longPress(ViewGroup column) {
        // Only the first cell of the column is pressed. The down event, then one second of looper
        // time (past the default long-press timeout), then the up event at the same point, make it
        // count as a long press and not a tap.
        View cell = column.getChildAt(0);
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nicknameIsSavedOverHttpsAndComesBackAtTheNextLogin() throws Exception {
        logIn("13900139000", "654321");
        // the way there: the my tab, then the account screen, whose labels the save updates
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each screen below is built from the intent its predecessor started, so the extras passed
        // along are the app's own.
        main.findViewById(R.id.my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_username).performClick();
        AccountDetailsActivity account = Robolectric.buildActivity(AccountDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        account.findViewById(R.id.ll_nickname).performClick();
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        ((EditText) nick.findViewById(R.id.et_nickname_activity)).setText("小鱼儿");
        nick.findViewById(R.id.rl_save_nickname).performClick();
        // The nickname screen finishing marks a successful save. The account screen, still alive,
        // must also have updated its label.
        assertTrue(TestServer.idleUntil(nick::isFinishing));
        assertEquals("小鱼儿", MyApplication.user.getNickname());
        assertEquals("小鱼儿", ((TextView) account.findViewById(R.id.tv_nickname_account_detatils)).getText().toString());

        // Clearing the cached user makes the next login take the nickname from the server's answer
        // instead of from memory.
        MyApplication.user = null;
        logIn("13900139000", "654321");
        assertEquals("小鱼儿", MyApplication.user.getNickname());
    }

    @Test
    public void snappedPhotoIsUploadedServedAndListedInMyReleases() throws Exception {
        logIn("13700137000", "888888");
        int before = releases();
        // what PhotoActivity leaves after a shot: the file, its row, and the intent to the upload screen
        File photo = snap("20261217093000.jpg", "2026-12-17 09:30:00", "30.657", "104.065");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoActivity.class)
                .putExtra("name", "PhotoActivity").putExtra("filepath", photo.getPath())
                .putExtra("filename", photo.getName()).putExtra("taketime", "2026-12-17 09:30:00");

        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, intent).setup().get();
        ((EditText) upload.findViewById(R.id.et_content)).setText("井盖缺失");
        upload.findViewById(R.id.iv_upload_photo).performClick();
        assertTrue(TestServer.idleUntil(upload::isFinishing));

        // Equal lengths show that the whole file reached storage and is served at the URL the app
        // builds from its name.
        assertEquals(photo.length(), servedLength(GeneralMethodUtils.urlJoint(photo.getName())));
        assertEquals(before + 1, releases());
    }

    /** A recording played back in VideoReadActivity, whose 上传 opens the upload screen. */
    private static UploadVideoActivity uploadScreen(File video) throws Exception {
        // Writes 2048 zero bytes at the path and registers a 32x24 frame at time 1 with the shadow
        // metadata retriever, so playback can take a first frame from the file. The upload screen
        // is built from the intent that the 上传 tap started.
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        VideoReadActivity read = Robolectric.buildActivity(VideoReadActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), VideoReadActivity.class).putExtra("path", video.getPath())).setup().get();
        read.findViewById(R.id.tv_upload).performClick();
        return Robolectric.buildActivity(UploadVideoActivity.class, shadowOf(read).getNextStartedActivity()).setup().get();
    }

    @Test
    public void recordedVideoIsUploadedWithItsFirstFrameAndOneLeftUnsentIsForgotten() throws Exception {
        logIn("13700137000", "888888");
        int before = releases();
        // Recording starts after login, so login traffic is not in sent().
        TestServer.record();
        UploadVideoActivity left = uploadScreen(new File(Environment.getExternalStorageDirectory(), "lubunu/video/20261217093000.mp4"));
        // This first upload screen is left by its back arrow without sending.
        left.findViewById(R.id.iv_back).performClick();
        assertTrue(left.isFinishing());

        File video = new File(Environment.getExternalStorageDirectory(), "lubunu/video/20261217094000.mp4");
        UploadVideoActivity upload = uploadScreen(video);
        upload.findViewById(R.id.tv_send).performClick();
        assertTrue(TestServer.idleUntil(upload::isFinishing));
        assertEquals(video.length(), servedLength(GeneralMethodUtils.urlJoint(video.getName())));
        assertEquals(before + 1, releases());
        // The left file's name must not appear in anything sent in plain http since record(), so
        // leaving the screen dropped the file instead of letting the next upload carry it.
        assertFalse(TestServer.sent().contains("20261217093000.mp4"));
    }

    @Test
    public void photosLongPressedInMyShotsAreEachSentWithTheirOwnTimeAndPosition() throws Exception {
        logIn("13700137000", "888888");
        TestServer.record();
        for (int i = 1; i <= 2; i++) {
            // Each shot's name, time, latitude and longitude end in i; for example, i=1 gives
            // latitude 30.1 and longitude 104.1.
            snap("2026121709300" + i + ".jpg", "2026-12-17 09:30:0" + i, "30." + i, "104." + i);
        }
        MySnappedActivity shots = myShots();
        // The first photo is selected and its upload screen is given up. The final assertion still
        // expects both photos among what the second upload sends.
        longPress(shots.findViewById(R.id.ll_img_1));
        shots.findViewById(R.id.tv_upload_my_snapped).performClick();
        // 是否放弃照片上传？ 确定: the photo is given up
        Robolectric.buildActivity(UploadPhotoActivity.class, shadowOf(shots).getNextStartedActivity()).setup().get()
                .onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        longPress(shots.findViewById(R.id.ll_img_2));
        shots.findViewById(R.id.tv_upload_my_snapped).performClick();
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class,
                shadowOf(shots).getNextStartedActivity()).setup().get();
        upload.findViewById(R.id.iv_upload_photo).performClick();
        assertTrue(TestServer.idleUntil(upload::isFinishing));
        // Each fragment fixes filename, time, longitude and latitude in that order and next to
        // each other. The trailing & keeps 104.1 from matching a longer number.
        for (int i = 1; i <= 2; i++) {
            assertTrue(TestServer.sent().contains("2026121709300" + i + ".jpg&time=2026-12-17 09:30:0" + i
                    + "&longitude=104." + i + "&latitude=30." + i + "&"));
        }
    }

    @Test
    public void recordingsSavedOrUploadedFromPlaybackStayAndUploadFromMyShotsEachWithItsOwnFileAndPosition() throws Exception {
        logIn("13700137000", "888888");
        TestServer.record();
        // The controller is kept so that the same shooting screen can be paused and resumed
        // between recordings.
        ActivityController<ShootVideoActivity> shoot = Robolectric.buildActivity(ShootVideoActivity.class).setup();
        File[] videos = new File[2];
        for (int i = 0; i < 2; i++) {
            // Two taps with two seconds of looper time between them start and stop a recording.
            // The intent started then carries the file path to playback.
            shoot.get().findViewById(R.id.shoot_button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            shoot.get().findViewById(R.id.shoot_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent read = shadowOf(shoot.get()).getNextStartedActivity();
            // what the recorder wrote, and where PhotoActivity's location device put the position
            videos[i] = new File(read.getStringExtra("path"));
            // Writes 1 KiB for i=0 and 2 KiB for i=1, so the two files differ in length and
            // servedLength can tell them apart.
            try (FileOutputStream out = new FileOutputStream(videos[i])) {
                out.write(new byte[1024 * (i + 1)]);
            }
            ShadowMediaMetadataRetriever.addFrame(videos[i].getPath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
            // Each position is set before its playback screen is built; i=0 gives latitude 30.0
            // and longitude 104.0.
            Constants.CURRENT_LATITUDE = "30." + i;
            Constants.CURRENT_LONGITUDE = "104." + i;
            // The first recording is saved and the second taken to upload. Either way, the file
            // must still exist afterwards.
            Robolectric.buildActivity(VideoReadActivity.class, read).setup().get()
                    .findViewById(i == 0 ? R.id.tv_save : R.id.tv_upload).performClick();
            // Pausing and resuming returns the shooting screen to the foreground, as after
            // playback, ready for the next recording.
            shoot.pause().resume();
            assertTrue(videos[i].exists());
        }
        MySnappedActivity shots = myShots();
        // Both video columns are selected, so one upload screen sends both recordings.
        longPress(shots.findViewById(R.id.ll_video_1));
        longPress(shots.findViewById(R.id.ll_video_2));
        shots.findViewById(R.id.tv_upload_my_snapped).performClick();
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class,
                shadowOf(shots).getNextStartedActivity()).setup().get();
        upload.findViewById(R.id.tv_send).performClick();
        assertTrue(TestServer.idleUntil(upload::isFinishing));
        for (int i = 0; i < 2; i++) {
            String url = GeneralMethodUtils.urlJoint(videos[i].getName());
            assertEquals(videos[i].length(), servedLength(url));
            // The sent form must hold a one-element JSON array with that video's own position,
            // placed just before its videoUrl; for i=1 that is longitude 104.1 and latitude 30.1.
            assertTrue(TestServer.sent().contains("[{\"longitude\":\"104." + i + "\",\"latitude\":\"30." + i + "\"}]&videoUrl=" + url));
        }
        // each first frame has a name of its own, and my shots does not list it
        Matcher frames = Pattern.compile("firstpicurl=(\\S+?\\.jpg)").matcher(TestServer.sent());
        assertTrue(frames.find());
        String first = frames.group(1);
        assertTrue(frames.find());
        assertNotEquals(first, frames.group(1));
        // Checked on a new my shots screen, built after the uploads finished.
        assertEquals(View.VISIBLE, myShots().findViewById(R.id.tv_nopicture).getVisibility());
    }

    @Test
    public void replyIsPostedAndListedUnderThePost() throws Exception {
        logIn("13700137000", "888888");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityCommentActivity.class)
                .putExtra("id", "1").putExtra("writecomment", "false");
        CommunityCommentActivity comments = Robolectric.buildActivity(CommunityCommentActivity.class, intent).setup().get();
        ListView list = comments.findViewById(R.id.lv_comment_community);
        assertTrue(TestServer.idleUntil(() -> list.getAdapter() != null));
        int before = list.getAdapter().getCount();

        // Tapping the comment field opens a popup window. The popup's content view, not the
        // activity, holds the input and the release button.
        comments.findViewById(R.id.et_writecomment_community).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_writecomment_popwindow)).setText("路口红绿灯坏了");
        popup.findViewById(R.id.tv_release_popwindow).performClick();
        // The wait's result is not asserted, so the two assertions below report whether the toast
        // or the count fell short.
        TestServer.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())
                && list.getAdapter().getCount() == before + 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, list.getAdapter().getCount());
    }

    /** Saves the plate, licence and machine numbers through their screens, then the gender; returns each save's toast. */
    private static List<String> saveProfile(String plate, String licence, String machine) throws Exception {
        // Built before the edit screens and not used further. The edit screens below are built
        // without intents.
        Robolectric.buildActivity(AccountDetailsActivity.class).setup();
        // Each row holds the screen class, the input id, the text (or null) and the save control
        // id. A null text means the input id is clicked instead, which is how the gender row picks
        // ll_woman_gender before leaving through ll_back_gender.
        Object[][] saves = {{PlateNumActivity.class, R.id.et_platenum_activity, plate, R.id.tv_save_platenum},
                {DrivingLicenseActivity.class, R.id.et_driving_license_activity, licence, R.id.tv_save_driving_license},
                {MachineNumActivity.class, R.id.et_machinenum_activity, machine, R.id.ll_right_item_machinenum},
                {GenderActivity.class, R.id.ll_woman_gender, null, R.id.ll_back_gender}};
        List<String> toasts = new ArrayList<>();
        for (Object[] save : saves) {
            // Reset so that the wait sees this save's toast. The wait is not asserted, so a save
            // with no toast adds null and fails the caller's comparison.
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) save[0]).setup().get();
            if (save[2] == null) {
                screen.findViewById((Integer) save[1]).performClick();
            } else {
                ((EditText) screen.findViewById((Integer) save[1])).setText((String) save[2]);
            }
            screen.findViewById((Integer) save[3]).performClick();
            TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        return toasts;
    }

    @Test
    public void loginAndProfileSavesTravelOverHttpsAndThePasswordIsNotKept() throws Exception {
        TestServer.record();
        logIn("13700137000", "888888");
        // The user row stored locally after login must have a null pwd field.
        assertNull(ReflectionHelpers.getField(new UserBLL(RuntimeEnvironment.getApplication()).queryUser(), "pwd"));
        assertEquals(Collections.nCopies(4, "保存成功"), saveProfile("川A90210", "510107198808080808", "JX-0042"));

        // Logging in again reads the four saved values back from the server.
        MyApplication.user = null;
        logIn("13700137000", "888888");
        assertEquals("川A90210", MyApplication.user.getPlatenum());
        assertEquals("510107198808080808", MyApplication.user.getDrivinglicence());
        assertEquals("JX-0042", MyApplication.user.getMachinenum());
        assertEquals("女", MyApplication.user.getSex());
        // what went in plain http: none of the account, the user code or the saved data
        for (String plain : new String[]{"13700137000", "U1003", "川A90210", "510107198808080808", "JX-0042", "sex="}) {
            // The assertion message is the string that was found in the plain-http bytes.
            assertFalse(plain, TestServer.sent().contains(plain));
        }
    }

    @Test
    public void nicknameAndProfileSavesThatCannotReachTheServerSaySo() throws Exception {
        logIn("13900139000", "654321");
        // Both schemes go offline only after login, since login itself needs the server.
        TestServer.offline("http", "https");
        Robolectric.buildActivity(AccountDetailsActivity.class).setup();
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.et_nickname_activity)).setText("大鱼");
        nick.findViewById(R.id.rl_save_nickname).performClick();
        assertTrue(TestServer.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Collections.nCopies(4, "保存失败"), saveProfile("川A00001", "510100000000000001", "JX-0001"));
        // the avatar: its upload token can't be had either
        ShadowToast.reset();
        // getToken is called directly on a fresh account screen. With both schemes offline it must
        // end in 保存失败 as well.
        Robolectric.buildActivity(AccountDetailsActivity.class).setup().get().getToken("/sdcard/head.jpg");
        assertTrue(TestServer.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void registrationGoesOverHttpsAndTheNewAccountLogsIn() throws Exception {
        TestServer.record();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rb_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_tel_register)).setText("13600136000");
        ((EditText) login.findViewById(R.id.et_pwd_register)).setText("246810");
        login.findViewById(R.id.tv_register).performClick();
        // Registration success is known only from this toast, since the login screen stays open.
        assertTrue(TestServer.idleUntil(() -> "注册成功，请登录".equals(ShadowToast.getTextOfLatestToast())));
        logIn("13600136000", "246810");
        // The new number must not appear in plain http, so both registration and login travelled
        // over https.
        assertFalse(TestServer.sent().contains("13600136000"));
    }

    @Test
    public void myShotsListsShotsKeptInSubfoldersToo() throws Exception {
        // Each kind gets one file in subfolder a and one in subfolder b. The .mp4 files hold JPEG
        // bytes too.
        for (String name : new String[]{"picture/a/1.jpg", "picture/b/2.jpg", "video/a/1.mp4", "video/b/2.mp4"}) {
            File file = new File(Environment.getExternalStorageDirectory(), "lubunu/" + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MySnappedActivity shots = myShots();
        // the cells fill the columns in turn: the second shot of each kind sits in the second column
        assertEquals(1, ((ViewGroup) shots.findViewById(R.id.ll_img_2)).getChildCount());
        assertEquals(1, ((ViewGroup) shots.findViewById(R.id.ll_video_2)).getChildCount());
    }

    /** How many works the server holds for the user, on all pages (my releases shows the first ten). */
    private static int works(String userCode) throws Exception {
        // Asks the server directly with a page size of 1000, so the count covers every page. The
        // body must be a JSON array.
        HttpURLConnection list = (HttpURLConnection) new URL("http://api.app.example/myrelease/getlist?usercode="
                + userCode + "&pageIndex=1&pageNum=1000").openConnection();
        try (InputStream in = list.getInputStream()) {
            // With \\A as the delimiter, Scanner returns the whole body as one token.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).length();
        }
    }

    /** Until the returned selector is put back, connections to the host are refused. */
    private static ProxySelector unreachable(String host) throws Exception {
        // The previous selector is returned so that callers can restore it in a finally block.
        ProxySelector live = ProxySelector.getDefault();
        int closed;
        // A port that was bound and then released, so connecting to it is refused. It is used as
        // an HTTP proxy for the one host only; every other URI goes through the previous selector.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Proxy refused = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return host.equals(uri.getHost()) ? Collections.singletonList(refused) : live.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return live;
    }

    /** Taps send; true once the screen finishes, false on 上传失败, either way with no dialog left showing. */
    private static boolean send(Activity screen, int send) throws Exception {
        // Reset so that an earlier 上传失败 toast cannot end the wait.
        ShadowToast.reset();
        screen.findViewById(send).performClick();
        // Either outcome ends the wait. Ten seconds with neither fails the assertion.
        assertTrue(TestServer.idleUntil(() -> screen.isFinishing() || "上传失败".equals(ShadowToast.getTextOfLatestToast())));
        // Every dialog shown so far, including ones from earlier sends, must be closed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        return screen.isFinishing();
    }

    private static UploadPhotoActivity uploadPhoto(File photo) {
        // Builds the upload screen with the same extras a shot from PhotoActivity passes, with a
        // fixed take time.
        return Robolectric.buildActivity(UploadPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UploadPhotoActivity.class).putExtra("name", "PhotoActivity").putExtra("filepath", photo.getPath())
                .putExtra("filename", photo.getName()).putExtra("taketime", "2026-12-17 10:00:00")).setup().get();
    }

    @Test
    public void uploadsThatFailSaySoWithTheirDialogClosedAndGoWhenSentAgain() throws Exception {
        logIn("13900139000", "654321");
        // The baseline is counted on the server across all pages.
        int before = works("U1002");
        // the way to the upload token, then to the app's server, is lost
        String[] hosts = {"203.0.113.10", "api.upload.example"};
        // The first photo loses the host in hosts[0] and the second the host in hosts[1]. Each
        // time the first send must fail, and the same screen sent again after the selector is
        // restored must succeed.
        for (int i = 0; i < 2; i++) {
            UploadPhotoActivity upload = uploadPhoto(snap("2026121710000" + i + ".jpg", "2026-12-17 10:00:00", "30.6", "104.0"));
            ProxySelector live = unreachable(hosts[i]);
            try {
                assertFalse(send(upload, R.id.iv_upload_photo));
            } finally {
                ProxySelector.setDefault(live);
            }
            assertTrue(send(upload, R.id.iv_upload_photo));
        }
        // storage refuses an empty second photo after the first one went
        uploadPhoto(snap("20261217100002.jpg", "2026-12-17 10:00:02", "30.6", "104.0"));
        File empty = snap("20261217100003.jpg", "2026-12-17 10:00:03", "30.6", "104.0");
        // Truncated to zero bytes, so the first send of this screen must fail. After the file is
        // refilled, the same screen must succeed.
        new FileOutputStream(empty).close();
        UploadPhotoActivity upload = uploadPhoto(empty);
        assertFalse(send(upload, R.id.iv_upload_photo));
        try (FileOutputStream out = new FileOutputStream(empty)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(send(upload, R.id.iv_upload_photo));
        // The server must hold exactly three more works than the baseline.
        assertEquals(before + 3, works("U1002"));

        UploadVideoActivity video = uploadScreen(new File(Environment.getExternalStorageDirectory(), "lubunu/video/20261217100000.mp4"));
        // Only the upload host is refused for the video. After the selector is restored, a resend
        // from the same screen must succeed and add one more work.
        ProxySelector live = unreachable("api.upload.example");
        try {
            assertFalse(send(video, R.id.tv_send));
        } finally {
            ProxySelector.setDefault(live);
        }
        assertTrue(send(video, R.id.tv_send));
        assertEquals(before + 4, works("U1002"));
    }

    /** 是否放弃照片上传？ 确定 */
    private static void giveUp(UploadPhotoActivity upload) {
        // The back key brings up the confirmation dialog, and its positive button gives the upload
        // up. The idle runs what that click posted.
        upload.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadsGivenUpFinishWhatTheyStartedAndLeaveTheNextUploadAWorkOfItsOwn() throws Exception {
        logIn("13900139000", "654321");
        int before = works("U1002");
        UploadPhotoActivity upload = uploadPhoto(snap("20261217120000.jpg", "2026-12-17 12:00:00", "30.6", "104.0"));
        upload.findViewById(R.id.iv_upload_photo).performClick();
        // The progress dialog that the send tap showed is kept, because it must still close on its
        // own after the upload is given up.
        Dialog sending = ShadowDialog.getLatestDialog();
        giveUp(upload);
        // The dialog closing after the give-up shows that the started upload still ran to its end.
        assertTrue(TestServer.idleUntil(() -> !sending.isShowing()));
        // a photo goes, the next one fails (an empty file) and the rest is given up
        uploadPhoto(snap("20261217120001.jpg", "2026-12-17 12:00:01", "30.6", "104.0"));
        File empty = snap("20261217120002.jpg", "2026-12-17 12:00:02", "30.6", "104.0");
        new FileOutputStream(empty).close();
        // The empty file's first send must fail. That screen is then given up instead of retried.
        upload = uploadPhoto(empty);
        assertFalse(send(upload, R.id.iv_upload_photo));
        giveUp(upload);
        // A new screen for a good photo must still succeed, and the server must end with three
        // more works than the baseline.
        assertTrue(send(uploadPhoto(snap("20261217120003.jpg", "2026-12-17 12:00:03", "30.6", "104.0")), R.id.iv_upload_photo));
        assertEquals(before + 3, works("U1002"));
        // the same with videos, left by the back arrow
        File dir = new File(Environment.getExternalStorageDirectory(), "lubunu/video");
        // The same pattern for videos: a screen built and left, then an emptied file whose send
        // fails before the screen is left by its back arrow.
        uploadScreen(new File(dir, "20261217120001.mp4"));
        UploadVideoActivity video = uploadScreen(empty = new File(dir, "20261217120002.mp4"));
        new FileOutputStream(empty).close();
        assertFalse(send(video, R.id.tv_send));
        video.findViewById(R.id.iv_back).performClick();
        // A fresh video screen must succeed, bringing the total to five works more than the
        // baseline.
        assertTrue(send(uploadScreen(new File(dir, "20261217120003.mp4")), R.id.tv_send));
        assertEquals(before + 5, works("U1002"));
    }
}
