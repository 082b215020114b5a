/*
 * One video of a post, shared by both ORMs. Apart from setCode it has getters only, so Id, Url and
 * VideoUrl come from deserialization or a loaded row; Code is set to tie it to its post before
 * saving.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;

/**
 * 社区动态的视频（Url 为缩略图，VideoUrl 为视频）。bll/（xUtils 2）与 db/（xUtils 3）共用表
 * t_community_video，按 Code 关联所属动态；行号为 _id（服务端的 Id 只是数据）。
 */
@org.xutils.db.annotation.Table(name = "t_community_video")
@com.lidroid.xutils.db.annotation.Table(name = "t_community_video")
public class CommunityVideo {

	/**
	 * Generated on insert; the server's Id is a plain String column, not the key.
	 */
	@Column(name = "_id", isId = true, autoGen = true)
	@com.lidroid.xutils.db.annotation.Id(column = "_id")
	private int _id;
	@Column(name = "Id")
	private String Id;
	@Column(name = "Code")
	private String Code;
	@Column(name = "Url")
	private String Url;
	@Column(name = "VideoUrl")
	private String VideoUrl;

	public String getId() {
		return Id;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getUrl() {
		return Url;
	}
	public String getVideoUrl() {
		return VideoUrl;
	}
}
