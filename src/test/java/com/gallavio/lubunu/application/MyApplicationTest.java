/*
 * Tests of MyApplication's startup: each test calls TestApp.fresh to run startup again, then
 * checks the static state it leaves behind. That state covers the album image paths, the user
 * restored from storage, and the video cache folders. The album test registers its own media
 * provider before startup, so the scan reads rows the test controls.
 */
package com.gallavio.lubunu.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void processStartRunsOnCreateToItsEnd() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Clearing the field first means a non-null value afterwards can only come from this
        // startup reaching its final step.
        MyApplication.filePath = null;
        TestApp.fresh();
        // the album scan is the last step of onCreate
        assertNotNull(MyApplication.filePath);
    }

    @Test
    public void userSavedAtLoginIsRestoredForBothVersionsUntilDeleted() throws Exception {
        MyApplication app = TestApp.fresh();
        assertNull(MyApplication.user);
        User user = new User();
        user.setUserCode("u-42");
        user.setNickname("老王");
        user.setAccount("13800000000");
        // The user is saved with bll.UserBLL and deleted below with db.UserBLL, so one test covers
        // both classes against the same stored data.
        new com.gallavio.lubunu.bll.UserBLL(app).addUser(user);

        TestApp.fresh();
        assertEquals("u-42", MyApplication.user.getUserCode());
        assertEquals("老王", MyApplication.user.getNickname());
        // getUserInfo hands back the same object as the static field, not a copy.
        assertSame(MyApplication.user, MyApplication.getInstance().getUserInfo());

        new com.gallavio.lubunu.db.UserBLL().deleteUser(MyApplication.user);
        TestApp.fresh();
        // Once the row is deleted, the next startup finds no user to restore.
        assertNull(MyApplication.getInstance().getUserInfo());
    }

    @Test
    public void videoSdkCacheFoldersAreThere() throws Exception {
        TestApp.fresh();
        // Startup must have created both folders, and isDirectory fails if a plain file is there
        // instead.
        assertTrue(MyApplication.getGifCacheDirectory().isDirectory());
        assertTrue(MyApplication.getThumbCacheDirectory().isDirectory());
    }

    @Test
    public void albumPathsAreOrderedByImageIdNewestFirst() throws Exception {
        // The rows come in id order 9, 10, 8, so any ordering in the result has to come from the
        // app.
        MatrixCursor images = new MatrixCursor(new String[]{"_id", "_data", "bucket_id", "bucket_display_name"});
        images.addRow(new Object[]{"9", "/sdcard/DCIM/9.jpg", "1", "Camera"});
        images.addRow(new Object[]{"10", "/sdcard/DCIM/10.jpg", "1", "Camera"});
        images.addRow(new Object[]{"8", "/sdcard/DCIM/8.jpg", "1", "Camera"});
        // The provider returns the same cursor for every query and ignores the sort order it is
        // given, and its other methods do nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                return images;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Startup runs only after the provider is registered, so its album scan reads these rows.
        TestApp.fresh();
        // The expected order is 10, 9, 8, which is numeric and descending. A string sort would put
        // "9" before "10".
        assertEquals(Arrays.asList("/sdcard/DCIM/10.jpg", "/sdcard/DCIM/9.jpg", "/sdcard/DCIM/8.jpg"), MyApplication.filePath);
    }
}
