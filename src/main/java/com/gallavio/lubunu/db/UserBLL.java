package com.gallavio.lubunu.db;

import com.gallavio.lubunu.bean.User;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import org.xutils.ex.DbException;

public class UserBLL {

    //保存
    public void addUser(User user) {

        try {
            // Clearing the table first keeps at most one stored user, which queryUser reads back.
            XDBUtils.getDbManager().delete(User.class);
            XDBUtils.getDbManager().save(user);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void deleteUser(User user) {
        try {
            // Clears every User row; the argument is not used.
            // The login screen's store (bll/) may have made t_user after this process first looked for it.
            XDBUtils.getDbManager().getTable(User.class).tableIsExists(true);
            XDBUtils.getDbManager().delete(User.class);

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //查询
    public User queryUser() {
        User user = null;
        try {

            // Null when no user is stored or the query fails.
            user = XDBUtils.getDbManager().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }
}
