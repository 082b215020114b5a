package com.gallavio.lubunu.db;

import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import java.util.List;

import org.xutils.ex.DbException;

public class PictureBLL {

    //保存
    public void addPictureData(Picture PictureBean) {
        try {
            // Always appends a row. Saving the same picture twice gives two rows.
            XDBUtils.getDbManager().save(PictureBean);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    //查询
    public List<Picture> queryPictureData() {
        List<Picture> PictureBean = null;
        try {
            PictureBean = XDBUtils.getDbManager().findAll(Picture.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return PictureBean;
    }

    public Picture queryPicture(String path) {
        Picture PictureBean = null;
        try {
            // Returns the first row whose path matches, or null if none matches or the query
            // fails.
            PictureBean = XDBUtils.getDbManager().selector(Picture.class).
                    where("path", "=", path).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return PictureBean;
    }
}
