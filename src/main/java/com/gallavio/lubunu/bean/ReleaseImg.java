/*
 * One image of a release, for both ORMs. id is generated on insert, ReleaseId is set before
 * saving, and Url has only a getter, so deserialization or a loaded row fills it.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;

/**
 * 我的发布的图片。bll/（xUtils 2）与 db/（xUtils 3）共用表 t_release_img，按 ReleaseId 关联 MyRelease.Id。
 */
@org.xutils.db.annotation.Table(name = "t_release_img")
@com.lidroid.xutils.db.annotation.Table(name = "t_release_img")
public class ReleaseImg {

	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "ReleaseId")
	private int ReleaseId;
	@Column(name = "Url")
	private String Url;

	public void setReleaseId(int releaseId) {
		ReleaseId = releaseId;
	}
	public String getUrl() {
		return Url;
	}
}
