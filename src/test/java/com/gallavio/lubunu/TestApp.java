package com.gallavio.lubunu;

import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.db.DataBaseUtil;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;
import org.xutils.x;

import java.lang.reflect.Field;

/**
 * xUtils 3 keeps its Application and the open database, and DataBaseUtil its message database, in statics that outlive one Robolectric test;
 * this points them at the current test's application and runs its onCreate again, as a new process would.
 */
public final class TestApp {
    private TestApp() {
    }

    public static MyApplication fresh() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Field appField = x.Ext.class.getDeclaredField("app");
        appField.setAccessible(true);
        appField.set(null, app);
        Field db = XDBUtils.class.getDeclaredField("dbManager");
        db.setAccessible(true);
        DbManager open = (DbManager) db.get(null);
        if (open != null) {
            open.close();
        }
        db.set(null, null);
        ReflectionHelpers.setStaticField(DataBaseUtil.class, "dataBaseHelper", null);
        MyApplication.user = null;
        // the upload queues a screen of an earlier test left
        for (java.util.List<String> queue : java.util.Arrays.asList(Constants.PHOTOS_LIST, Constants.PHOTOS_TIME_LIST,
                Constants.VIDEOS_LIST, Constants.VIDEOS_TIME_LIST)) {
            queue.clear();
        }
        app.onCreate();
        return app;
    }
}
