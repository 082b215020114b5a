/*
 * Stores MyRelease records with their image and video rows, rebuilds that nesting on read, and can
 * clear all three tables, through a DbUtils handle opened in the constructor and released by
 * close(). Child rows are linked to their release by its id, which the query uses to reattach
 * them. Writes replace all existing content, and failures are printed, not thrown.
 */
package com.gallavio.lubunu.bll;

import android.content.Context;

import com.gallavio.lubunu.bean.MyRelease;
import com.gallavio.lubunu.bean.ReleaseImg;
import com.gallavio.lubunu.bean.ReleaseVideo;
import com.gallavio.lubunu.util.DBUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 我的发布数据操作类
 * 
 * 
 */

public class ReleaseBLL {
	private DBUtil dbUtil;

	private DbUtils dbUtils;

	public ReleaseBLL(Context context) {
		dbUtil = new DBUtil(context);
		dbUtils = dbUtil.open();
	}

	// 添加信息发布数据
	public void addReleaseData(List<MyRelease> list) {
		try {
			// All three tables are cleared so child rows from earlier data cannot attach to a new
			// release with the same id.
			dbUtils.deleteAll(MyRelease.class);
			dbUtils.deleteAll(ReleaseImg.class);
			dbUtils.deleteAll(ReleaseVideo.class);
			// Parents are saved before children, and each child takes its parent's getId() value
			// as its ReleaseId.
			dbUtils.saveAll(list);
			for (int i = 0; i < list.size(); i++) {
				MyRelease release = list.get(i);
				List<ReleaseImg> img = release.getImg();
				List<ReleaseVideo> video = release.getVideo();
				// Images win over videos: a release with 3 images and 2 videos stores only the 3
				// images, and videos are saved only when there are no images.
				if (img.size() > 0) {
					for (int j = 0; j < img.size(); j++) {
						ReleaseImg releaseImg = img.get(j);
						releaseImg.setReleaseId(release.getId());
						dbUtils.save(releaseImg);
					}
				} else if (video.size() > 0) {
					for (int j = 0; j < video.size(); j++) {
						ReleaseVideo releaseVideo = video.get(j);
						releaseVideo.setReleaseId(release.getId());
						dbUtils.save(releaseVideo);
					}
				}
			}
		} catch (Exception e) {
			// Catches any Exception, including runtime errors from the loops, and only prints it.
			e.printStackTrace();
		}
	}

	// 查询信息发布数据
	public List<MyRelease> queryReleaseData() {
		List<MyRelease> list = null;
		try {
			// Returns null if any query throws or the table does not exist. Otherwise each release
			// gets its images and videos re-attached by ReleaseId.
			list = dbUtils.findAll(MyRelease.class);
			for (int i = 0; list != null && i < list.size(); i++) {
				int releaseId = list.get(i).getId();
				List<ReleaseImg> releaseImg = dbUtils.findAll(Selector.from(
						ReleaseImg.class).where("ReleaseId", "=", releaseId));
				list.get(i).setImg(releaseImg);
				List<ReleaseVideo> releaseVideo = dbUtils.findAll(Selector
						.from(ReleaseVideo.class).where("ReleaseId", "=",
								releaseId));
				list.get(i).setVideo(releaseVideo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 清空所有数据
	public void ClearAllData() {
		try {
			// 发布信息数据
			dbUtils.deleteAll(MyRelease.class);
			// 发布信息图片表
			dbUtils.deleteAll(ReleaseImg.class);
			// 发布信息视频表
			dbUtils.deleteAll(ReleaseVideo.class);

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		dbUtil.close();
		dbUtils.close();
	}
}
