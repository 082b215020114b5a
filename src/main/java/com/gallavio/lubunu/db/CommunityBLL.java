/*
 * Caches Community posts and their image or video children in the local database via XDBUtils,
 * linking each child to its post by the post's code. Saving rewrites the stored data and writes
 * the children separately. Querying loads the posts, then attaches the children found by that
 * code. Database errors are caught and printed, not rethrown.
 */
package com.gallavio.lubunu.db;

import com.gallavio.lubunu.bean.Community;
import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityVideo;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import java.util.List;

import org.xutils.ex.DbException;

public class CommunityBLL {

    //保存
    public void addCommunityData(List<Community> communities) {
        try {
            XDBUtils.getDbManager().delete(communities);
            // All image and video rows are cleared, not just those of the given posts, because
            // every child is rewritten below from the incoming lists.
            XDBUtils.getDbManager().delete(CommunityImg.class);
            XDBUtils.getDbManager().delete(CommunityVideo.class);
            XDBUtils.getDbManager().save(communities);

            //对图片链接赋值
            for (int i = 0; i < communities.size(); i++) {

                Community community = communities.get(i);
                List<CommunityImg> img = community.getImg();
                List<CommunityVideo> video = community.getVideo();
                // A post stores either images or videos: when it has any image, its videos are
                // skipped, so a post with two images and one video saves only the two images.
                if(img.size()>0){
                    for (int j = 0; j < img.size(); j++) {
                        CommunityImg communityImg = img.get(j);
                        // The code written here is the key that queryCommunityData filters
                        // children on.
                        communityImg.setCode(community.getCode());
                        XDBUtils.getDbManager().save(communityImg);
                    }
                }else if(video.size()>0){
                    for (int j = 0; j < video.size(); j++) {
                        CommunityVideo communityVideo = video.get(j);
                        communityVideo.setCode(community.getCode());
                        XDBUtils.getDbManager().save(communityVideo);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //查询
    public List<Community> queryCommunityData() {
        List<Community> communities = null;
        try {
            communities = XDBUtils.getDbManager().findAll(Community.class);
            if (communities == null) {
                return communities;
            }
            for (int i = 0; i < communities.size(); i++) {
                String code = communities.get(i).getCode();
                // Each post costs one image query and one video query, both matched on the Code
                // column.
                List<CommunityImg> img = XDBUtils.getDbManager().selector(CommunityImg.class)
                        .where("Code", "=", code).findAll();
                communities.get(i).setImg(img);

                List<CommunityVideo> video = XDBUtils.getDbManager().selector(CommunityVideo.class)
                        .where("Code", "=", code).findAll();
                communities.get(i).setVideo(video);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return communities;
    }
}
