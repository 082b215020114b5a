/*
 * Saves Picture rows and looks them up through the XDBUtils DbManager, either all at once or by
 * stored path; failures are printed and yield null.
 */
package com.gallavio.lubunu.db;

import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import java.util.List;

import org.xutils.ex.DbException;

public class PictureBLL {

    //保存
    public void addPictureData(Picture picture) {
        try {
            XDBUtils.getDbManager().save(picture);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    //查询
    public List<Picture> queryPictureData() {
        // Null is returned if the query throws.
        List<Picture> pictures = null;
        try {
            pictures = XDBUtils.getDbManager().findAll(Picture.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return pictures;
    }

    public Picture queryPicture(String path) {
        Picture picture = null;
        try {
            // Returns the first row whose path column equals the argument exactly, or null when
            // none matches.
            picture = XDBUtils.getDbManager().selector(Picture.class).
                    where("path", "=", path).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return picture;
    }
}
