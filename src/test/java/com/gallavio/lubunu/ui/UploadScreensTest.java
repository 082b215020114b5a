/*
 * Drives the upload screens under Robolectric against TestServer after a login through the login
 * screen, and checks that retries after network and file failures send each queued item exactly
 * once. Failures come from pointing the http.proxyPort system property at a local relay that drops
 * any request whose bytes contain a chosen path; restoring the returned port ends the cut.
 * sendThroughFailures chains three failures, each answered by pressing the prompt's positive
 * button, and the tests then count requests in TestServer's recording. The photo test also checks
 * that each request carries the capture time taken from its file's modification date.
 */
package com.gallavio.lubunu.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.TestServer;
import com.gallavio.lubunu.activity.LoginActivity;
import com.gallavio.lubunu.ui.activity.mine.MyImageActivity;
import com.gallavio.lubunu.ui.activity.upload.*;
import com.gallavio.lubunu.util.tusdk.upload.utils.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** B's upload screens: a queue sent again after a failure sends each photo or video once, with its own time. */
@RunWith(RobolectricTestRunner.class)
public class UploadScreensTest {
    /**
     * Parsed with the same pattern that write uses and matched as text in the recorded requests,
     * so it has to stay in yyyy-MM-dd HH:mm:ss form.
     */
    private static final String SHOT_TIME = "2021-03-04 05:06:07";

    @Before
    public void setUp() throws Exception {
        // Each test starts from fresh app state and a running server, and Robolectric's
        // alert-dialog record is reset so dialogs from an earlier test do not linger there.
        TestApp.fresh();
        TestServer.start();
        ShadowAlertDialog.reset();
        // Signs in through the login screen so the upload screens later run with a logged-in user;
        // assertTrue fails the setup if idleUntil gives up before the login screen finishes.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_tel_login)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(TestServer.idleUntil(login::isFinishing));
    }

    /** A picture (or a few bytes for a video) at this path under the SD card, last changed at SHOT_TIME. */
    private static File write(File file) throws Exception {
        // Creates missing parent folders under the SD card; the mkdirs result is ignored because
        // the folder may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed as JPEG at quality 90 gives real image bytes; the same
            // bytes are written for the .mp4 paths.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The date is parsed in the default time zone; the photo test expects this exact text back
        // in each request, and the assert fails if the file system refuses the time.
        assertTrue(file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SHOT_TIME).getTime()));
        return file;
    }

    private static File sd(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Plain path strings in the given order, the form the screens' intent extras take.
     */
    private static ArrayList<String> paths(File... files) {
        ArrayList<String> list = new ArrayList<>();
        for (File f : files) list.add(f.getPath());
        return list;
    }

    /** Until the proxy port is set back to the returned one, the requests naming this path are cut off; the rest pass. */
    private static String failing(String path) throws Exception {
        // The relay forwards to whatever listens on the current proxy port; that port is returned
        // so the caller can restore the direct route.
        String through = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port.
        ServerSocket tunnel = new ServerSocket(0);
        new Thread(() -> {
            try {
                // Each accepted app connection gets its own connection to the previous proxy port
                // and two one-way pipes, of which only the app-to-server direction is checked for
                // the cut text. The loop ends only when accept or connect throws, and that
                // exception is dropped.
                for (;;) {
                    Socket app = tunnel.accept(), server = new Socket("127.0.0.1", Integer.parseInt(through));
                    pipe(app, server, path);
                    pipe(server, app, null);
                }
            } catch (Exception ignored) {
            }
        }).start();
        // From here on, new connections from clients that honour http.proxyPort go through the
        // relay.
        System.setProperty("http.proxyPort", "" + tunnel.getLocalPort());
        return through;
    }

    /**
     * Copies bytes one way on a thread of its own. Each chunk is decoded as ISO-8859-1, so every
     * byte maps to one char; if it contains cut, the chunk is dropped and both sockets are closed,
     * so the request never reaches the server. A null cut copies everything, and a read returning
     * -1 ends the copy.
     */
    private static void pipe(Socket from, Socket to, String cut) {
        new Thread(() -> {
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (cut != null && new String(buf, 0, n, "ISO-8859-1").contains(cut)) break;
                    out.write(buf, 0, n);
                }
                from.close();
                to.close();
            } catch (Exception ignored) {
            }
        }).start();
    }

    /** Waits for the "upload failed, again?" prompt that follows the given one, with no progress dialog left up. */
    private static Dialog promptAfter(Dialog earlier) throws Exception {
        // A one-element array lets the lambda hand back the dialog it found.
        Dialog[] prompt = new Dialog[1];
        assertTrue(TestServer.idleUntil(() -> {
            // When several dialogs match, the last one in the shown list wins; excluding earlier
            // keeps the prompt just answered from matching again.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!(d instanceof ProgressDialog) && d != earlier && d.isShowing()) prompt[0] = d;
            }
            return prompt[0] != null;
        }));
        // Checked once the prompt is up: the progress dialog of the failed attempt must be gone.
        noProgressShown();
        return prompt[0];
    }

    /**
     * Presses the prompt's positive button, the retry, then runs the main looper so the retried
     * send has started before the caller waits again; the cast expects an android.app.AlertDialog.
     */
    private static void again(Dialog prompt) {
        ((android.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails if any dialog Robolectric recorded as shown is a ProgressDialog still on screen.
     */
    private static void noProgressShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts:
        // count("a,b,", ",") splits into "a", "b" and "" and gives 2. Pattern.quote makes part
        // match literally.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** The send image at the right of B's code-built title bar: a press. */
    private static void send(Activity screen) {
        // The path is content view, its first child, then that child's first child, taken as the
        // title bar; index 4 is the send image, so a change in the bar's child order breaks this
        // lookup.
        ViewGroup titleBar = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Only an ACTION_DOWN at time and position 0 is sent; with no ACTION_UP no click listener
        // fires, so this works only while the view reacts to the touch itself.
        titleBar.getChildAt(4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent pressed(Activity screen, View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The next activity the screen asked to start, or null if none.
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Sends with the token request cut off, then the first item's post to the server cut off, then with the second item
     * unreadable until the last retry; each failure offers a retry, with no progress dialog left up. Returns when the screen closes.
     */
    private static void sendThroughFailures(Activity upload, Runnable send, String post, File second) throws Exception {
        // Recording starts before the first attempt, so every attempt that reaches the server is
        // counted.
        TestServer.record();
        // First failure: any request whose bytes contain the token path is cut.
        String through = failing("/appupload/gettoken");
        send.run();
        Dialog prompt = promptAfter(null);
        // Restores the direct route, then cuts the item post instead; this second relay forwards
        // to the same restored port.
        System.setProperty("http.proxyPort", through);
        failing(post);
        again(prompt);
        prompt = promptAfter(prompt);
        // The third attempt has no cut and fails only because second does not exist yet.
        System.setProperty("http.proxyPort", through);
        again(prompt);
        prompt = promptAfter(prompt);
        // Creating the file lets the last retry succeed, and the screen closing is the sign of
        // that.
        write(second);
        again(prompt);
        assertTrue(TestServer.idleUntil(upload::isFinishing));
        noProgressShown();
    }

    @Test
    public void photosSentAgainAfterFailuresGoOnceEachWithTheirFilesTime() throws Exception {
        // second is only named here; sendThroughFailures writes it before the last retry.
        File first = write(sd("fulu/picture/first.jpg")), second = sd("fulu/picture/second.jpg"); // not readable yet
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (File f : new File[]{first, second}) {
            ImageItem item = new ImageItem();
            item.setImagePath(f.getPath());
            picked.add(item);
        }
        // The extras start the screen as if opened by the named caller with both picked items.
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UploadPhotoActivity.class).putExtra("name", "MySnappedActivity").putExtra("pictures", picked)).setup().get();
        // The trailing space in the post path keeps longer paths that begin with the same text
        // from being cut or counted.
        sendThroughFailures(upload, () -> upload.findViewById(R.id.iv_upload_photo).performClick(), "/userwork/add ", second);
        String sent = TestServer.sent();
        // Three failed rounds and one good one still leave exactly one post per item on the
        // server, and each post carries its file's capture time.
        assertEquals(2, count(sent, "/userwork/add "));
        assertEquals(2, count(sent, "time=" + SHOT_TIME));
    }

    @Test
    public void aCameraShotsThumbnailOpensItInTheAlbum() throws Exception {
        // The shot arrives as a single camera result with path, name and time, not as a picked
        // list.
        File shot = write(sd("lubunu/picture/shot.jpg"));
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UploadPhotoActivity.class).putExtra("name", "PhotoActivity").putExtra("filepath", shot.getPath())
                .putExtra("filename", shot.getName()).putExtra("taketime", SHOT_TIME)).setup().get();
        // A click on the view with id 1 must start an activity whose photos extra lists exactly
        // the shot's path.
        upload.findViewById(1).performClick();
        assertEquals(paths(shot), shadowOf(upload).getNextStartedActivity().getStringArrayListExtra("photos"));
    }

    @Test
    public void videosSentAgainAfterFailuresGoOnceEach() throws Exception {
        File first = write(sd("lubunu/video/first.mp4")), second = write(sd("lubunu/video/second.mp4"));
        assertTrue(second.setLastModified(System.currentTimeMillis())); // the newest: the picker's first row
        // Each video gets a thumbnail under fulu/thumb named after it with .jpg added; only
        // first's thumbnail is passed to the screen.
        File thumb1 = write(sd("fulu/thumb/first.mp4.jpg"));
        write(sd("fulu/thumb/second.mp4.jpg"));
        // The screen starts with only first queued, given as three parallel lists: thumbnail,
        // video path and file name.
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UploadVideoActivity.class).putExtra("name", "MySnappedActivity").putStringArrayListExtra("thumb_path", paths(thumb1))
                .putStringArrayListExtra("video_path", paths(first)).putStringArrayListExtra("file_name", new ArrayList<>(Arrays.asList("first.mp4")))).setup().get();
        // more videos: the picker opened by the add button, with the second video chosen there
        Intent more = pressed(upload, upload.findViewById(R.id.iv_add));
        // The picker is built from the very intent that upload asked to start; the idle lets it
        // fill its list.
        MyImageActivity picker = Robolectric.buildActivity(MyImageActivity.class, more).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker.findViewById(R.id.rv_activity_album_album)).getChildAt(0).findViewById(R.id.item_image).performClick();
        pressed(picker, picker.findViewById(R.id.btn_activity_album_sure));
        // Hands the picker's result back to upload as an activity result, so second is queued
        // after first.
        shadowOf(upload).receiveResult(more, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(second.delete()); // not readable yet
        // Here the send image in the title bar starts the upload.
        sendThroughFailures(upload, () -> send(upload), "/userwork/AddVideo", second);
        // Each video is posted once, though the send ran four times.
        assertEquals(2, count(TestServer.sent(), "/userwork/AddVideo"));
    }

    @Test
    public void communityPhotosChosenAgainAfterAFailureAreSentOnce() throws Exception {
        File first = write(sd("DCIM/first.jpg")), second = sd("DCIM/second.jpg"); // not readable yet
        // Started with no extras.
        UploadPhotoActivity2 publish = Robolectric.buildActivity(UploadPhotoActivity2.class).setup().get();
        Intent pick = pressed(publish, publish.findViewById(R.id.iv_add));
        // A pick result listing both paths while second is not yet on disk; the same result code
        // is reused at the second pick.
        shadowOf(publish).receiveResult(pick, 7512, new Intent().putStringArrayListExtra("photo_path", paths(first, second)));
        TestServer.record();
        send(publish);
        // The attempt with an unreadable file must end in a toast with this text instead of
        // closing the screen.
        assertTrue(TestServer.idleUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
        write(second);
        // The same two paths are picked again after the failure; the assert at the end shows this
        // does not add to the first pick.
        shadowOf(publish).receiveResult(pick, 7512, new Intent().putStringArrayListExtra("photo_path", paths(first, second)));
        send(publish);
        assertTrue(TestServer.idleUntil(publish::isFinishing));
        // Reads imgUrl values, everything after imgUrl= up to the next & or whitespace, and keeps
        // the last one found.
        Matcher imgUrl = Pattern.compile("imgUrl=([^&\\s]*)").matcher(TestServer.sent());
        String sent = null;
        while (imgUrl.find()) sent = imgUrl.group(1);
        // Two comma-separated entries: the two pictures once each.
        assertEquals(2, sent.split(",").length);
    }
}
