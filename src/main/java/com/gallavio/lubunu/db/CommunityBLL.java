package com.gallavio.lubunu.db;

import com.gallavio.lubunu.bean.Community;
import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityVideo;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import java.util.List;

import org.xutils.ex.DbException;

public class CommunityBLL {

    //保存
    public void addCommunityData(List<Community> CommunityBeans) {
        try {
            // Only rows matching the given beans are removed, but all image and video rows are
            // wiped, because they are rebuilt below.
            XDBUtils.getDbManager().delete(CommunityBeans);
            XDBUtils.getDbManager().delete(CommunityImg.class);
            XDBUtils.getDbManager().delete(CommunityVideo.class);
            XDBUtils.getDbManager().save(CommunityBeans);

            //对图片链接赋值
            for (int i = 0; i < CommunityBeans.size(); i++) {

                Community communityBean = CommunityBeans.get(i);
                List<CommunityImg> img = communityBean.getImg();
                List<CommunityVideo> video = communityBean.getVideo();
                // img and video must be non-null lists. If an item has images, its videos are not
                // saved.
                if(img.size()>0){
                    for (int j = 0; j < img.size(); j++) {
                        CommunityImg communityBeans1 = img.get(j);
                        // Children are linked to their parent by Code, which queryCommunityData
                        // matches on.
                        communityBeans1.setCode(communityBean.getCode());
                        XDBUtils.getDbManager().save(communityBeans1);
                    }
                }else if(video.size()>0){
                    for (int j = 0; j < video.size(); j++) {
                        CommunityVideo communityBeans1 = video.get(j);
                        communityBeans1.setCode(communityBean.getCode());
                        XDBUtils.getDbManager().save(communityBeans1);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //查询
    public List<Community> queryCommunityData() {
        List<Community> CommunityBeans = null;
        try {
            CommunityBeans = XDBUtils.getDbManager().findAll(Community.class);
            // Without this guard, a null result would throw in the loop below.
            if (CommunityBeans == null) {
                return CommunityBeans;
            }
            for (int i = 0; i < CommunityBeans.size(); i++) {
                String Code = CommunityBeans.get(i).getCode();
                // Runs two queries per community, so the cost grows with the row count.
                List<CommunityImg> img = XDBUtils.getDbManager().selector(CommunityImg.class)
                        .where("Code", "=", Code).findAll();
                CommunityBeans.get(i).setImg(img);

                List<CommunityVideo> video = XDBUtils.getDbManager().selector(CommunityVideo.class)
                        .where("Code", "=", Code).findAll();
                CommunityBeans.get(i).setVideo(video);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return CommunityBeans;
    }
}
