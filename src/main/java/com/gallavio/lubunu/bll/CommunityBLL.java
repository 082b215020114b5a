/*
 * Stores Community records together with their image and video rows and rebuilds that nesting on
 * read, all through one DbUtils handle opened in the constructor and released by close(). Writes
 * replace the whole content of the three tables. Child rows are linked to their community by its
 * code, which the query then uses to reattach them. Database errors are printed and swallowed.
 */
package com.gallavio.lubunu.bll;

import android.content.Context;

import com.gallavio.lubunu.entity.Community;
import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityVideo;
import com.gallavio.lubunu.util.DBUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 社区服务数据操作类
 * 
 * 
 */

public class CommunityBLL {
	private DBUtil dbUtil;

	private DbUtils dbUtils;

	public CommunityBLL(Context context) {
		dbUtil = new DBUtil(context);
		dbUtils = dbUtil.open();
	}

	// 批量添加数据
	public void addCommunityData(List<Community> list) {

		// All three tables are cleared first, so child rows of communities missing from the new
		// list do not linger.
		try {
			dbUtils.deleteAll(Community.class);
			dbUtils.deleteAll(CommunityImg.class);
			dbUtils.deleteAll(CommunityVideo.class);
			dbUtils.saveAll(list);

			for (int i = 0; i < list.size(); i++) {
				Community community = list.get(i);
				List<CommunityImg> img = community.getImg();
				List<CommunityVideo> video = community.getVideo();
				// A community's images are saved when it has any, and its videos only when it has
				// no images. For example, 2 images and 1 video save the 2 images, each stamped
				// with the community's code, and the video is not stored.
				if (img.size() > 0) {
					for (int j = 0; j < img.size(); j++) {
						CommunityImg comImg = img.get(j);
						comImg.setCode(community.getCode());
						dbUtils.save(comImg);
					}
				} else if (video.size() > 0) {
					for (int j = 0; j < video.size(); j++) {
						CommunityVideo comVideo = video.get(j);
						comVideo.setCode(community.getCode());
						dbUtils.save(comVideo);
					}
				}
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 查询所有数据
	public List<Community> queryCommunityData() {
		List<Community> list = null;
		try {
			// Returns null if any query throws or the table does not exist. Otherwise each
			// community gets its images and videos re-attached by code.
			list = dbUtils.findAll(Community.class);
			for (int i = 0; list != null && i < list.size(); i++) {
				String communityCode = list.get(i).getCode();
				List<CommunityImg> communityImg = dbUtils.findAll(Selector
						.from(CommunityImg.class).where("Code", "=",
								communityCode));
				list.get(i).setImg(communityImg);
				List<CommunityVideo> communityVideo = dbUtils.findAll(Selector
						.from(CommunityVideo.class).where("Code", "=",
								communityCode));
				list.get(i).setVideo(communityVideo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void close() {
		dbUtil.close();
		dbUtils.close();
	}

}
