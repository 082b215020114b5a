/*
 * Keeps the user's own releases (MyRelease) with their image and video children in the local
 * database via XDBUtils, linking each child by its release's id. Saving replaces all three tables.
 * Querying reads all releases, then fetches each one's children by that id. Errors are printed and
 * not rethrown.
 */
package com.gallavio.lubunu.db;

import com.gallavio.lubunu.bean.MyRelease;
import com.gallavio.lubunu.bean.ReleaseImg;
import com.gallavio.lubunu.bean.ReleaseVideo;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import java.util.List;

import org.xutils.ex.DbException;

public class ReleaseBLL {

    //保存
    public void addReleaseData(List<MyRelease> releases) {


        try {
            // Clears every release, image and video row before saving, so on success the stored
            // set is exactly the incoming list.
            XDBUtils.getDbManager().delete(MyRelease.class);
            XDBUtils.getDbManager().delete(ReleaseImg.class);
            XDBUtils.getDbManager().delete(ReleaseVideo.class);
            XDBUtils.getDbManager().save(releases);

            // Each child below is linked by the id of its release as saved; the saved rows read back
            // would not carry the image and video lists.

            //对图片链接赋值
            for (int i = 0; i < releases.size(); i++) {

                MyRelease release = releases.get(i);
                List<ReleaseImg> img = release.getImg();
                List<ReleaseVideo> video = release.getVideo();
                // Images take precedence: the videos of a release are saved only when it has no
                // images.
                if(img.size()>0){
                    for (int j = 0; j < img.size(); j++) {
                        ReleaseImg releaseImg = img.get(j);
                        // queryReleaseData finds these children again by matching ReleaseId to
                        // this same id.
                        releaseImg.setReleaseId(release.getId());
                        XDBUtils.getDbManager().save(releaseImg);
                    }
                }else if(video.size()>0){
                    for (int j = 0; j < video.size(); j++) {
                        ReleaseVideo releaseVideo = video.get(j);
                        releaseVideo.setReleaseId(release.getId());
                        XDBUtils.getDbManager().save(releaseVideo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //查询
    public List<MyRelease> queryReleaseData() {
        List<MyRelease> releases = null;
        try {

            releases = XDBUtils.getDbManager().findAll(MyRelease.class);
            if (releases == null) {
                return releases;
            }
            for (int i = 0; i < releases.size(); i++) {
                int releaseId = releases.get(i).getId();
                // Two queries run per release; for example, ten releases cost twenty child queries
                // after the first findAll.
                List<ReleaseImg> img = XDBUtils.getDbManager().selector(ReleaseImg.class)
                        .where("ReleaseId", "=", releaseId).findAll();
                releases.get(i).setImg(img);

                List<ReleaseVideo> video = XDBUtils.getDbManager().selector(ReleaseVideo.class)
                        .where("ReleaseId", "=", releaseId).findAll();
                releases.get(i).setVideo(video);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return releases;
    }

    /**
     * Empties the same three tables that addReleaseData clears, without saving anything.
     */
    public void ClearAllData(){
        try {
            XDBUtils.getDbManager().delete(MyRelease.class);
            XDBUtils.getDbManager().delete(ReleaseImg.class);
            XDBUtils.getDbManager().delete(ReleaseVideo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
