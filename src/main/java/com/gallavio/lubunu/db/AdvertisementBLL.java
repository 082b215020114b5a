/*
 * Stores and reads Advertisement rows through the shared xUtils DbManager from XDBUtils; each
 * method catches database errors itself, so callers get null or no effect rather than an
 * exception.
 */
package com.gallavio.lubunu.db;

import com.gallavio.lubunu.bean.Advertisement;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import java.util.List;

import org.xutils.ex.DbException;

public class AdvertisementBLL {
    //保存
    public void addData(List<Advertisement> dataBeans) {
        try {
            // Removes the stored rows for these same beans first, so re-adding them replaces
            // rather than repeats them.
            XDBUtils.getDbManager().delete(dataBeans);
            XDBUtils.getDbManager().save(dataBeans);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    //查询
    public List<Advertisement> queryData() {
        List<Advertisement> dataBeans = null;
        try {
            // Stays null when the query throws.
            dataBeans = XDBUtils.getDbManager().findAll(Advertisement.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataBeans;
    }


    public void delAllData(){
        try {

            XDBUtils.getDbManager().delete(Advertisement.class);
        }catch (Exception e){

        }

    }
}
