/*
 * One video of a release, for both ORMs. The caller sets ReleaseId before saving, and id is
 * generated on insert. Url and FirstPic have only getters, so deserialization or a loaded row
 * fills them.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;

/**
 * 我的发布的视频（Url 为视频，FirstPic 为首帧图）。bll/（xUtils 2）与 db/（xUtils 3）共用表 t_release_video，
 * 按 ReleaseId 关联 MyRelease.Id。
 */
@org.xutils.db.annotation.Table(name = "t_release_video")
@com.lidroid.xutils.db.annotation.Table(name = "t_release_video")
public class ReleaseVideo {

	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "ReleaseId")
	private int ReleaseId;
	@Column(name = "Url")
	private String Url;
	@Column(name = "FirstPic")
	private String FirstPic;

	public void setReleaseId(int releaseId) {
		ReleaseId = releaseId;
	}
	public String getUrl() {
		return Url;
	}
	public String getFirstPic() {
		return FirstPic;
	}
}
