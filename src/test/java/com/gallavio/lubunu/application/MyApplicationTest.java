package com.gallavio.lubunu.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gallavio.lubunu.TestApp;
import com.gallavio.lubunu.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void processStartRunsOnCreateToItsEnd() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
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
        new com.gallavio.lubunu.bll.UserBLL(app).addUser(user);

        TestApp.fresh();
        assertEquals("u-42", MyApplication.user.getUserCode());
        assertEquals("老王", MyApplication.user.getNickname());
        assertSame(MyApplication.user, MyApplication.getInstance().getUserInfo());

        new com.gallavio.lubunu.db.UserBLL().deleteUser(MyApplication.user);
        TestApp.fresh();
        assertNull(MyApplication.getInstance().getUserInfo());
    }
}
