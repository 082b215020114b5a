/*
 * Saves Video rows and looks them up through the XDBUtils DbManager, listing all of them or
 * finding one by file name; errors are printed and give null.
 */
package com.gallavio.lubunu.db;

import com.gallavio.lubunu.bean.Video;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import java.util.List;

import org.xutils.ex.DbException;

public class VideoBLL {

    //保存
    public void addVideoData(Video videoBean) {
        try {
            XDBUtils.getDbManager().save(videoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    //查询
    public List<Video> queryVideoData() {
        List<Video> videos = null;
        try {
            // Null when the table read throws.
            videos = XDBUtils.getDbManager().findAll(Video.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return videos;
    }

    public Video queryVideo(String filename) {
        Video videoBean = null;
        try {
            // Matches the filename column exactly and returns the first such row, or null when
            // there is none.
            videoBean = XDBUtils.getDbManager().selector(Video.class).
                    where("filename", "=", filename).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return videoBean;
    }

}
