/*
 * One image of a post, shared by both ORMs. Latitude and Longitude are strings with getters but no
 * setters, so only deserialization or a loaded row fills them. Beside the key, only the xUtils 3
 * Column annotations name the columns.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;

/**
 * 社区动态的图片。bll/（xUtils 2）与 db/（xUtils 3）共用表 t_community_img，按 Code 关联所属动态；
 * 行号为 _id（服务端的 Id 只是数据）。
 */
@org.xutils.db.annotation.Table(name = "t_community_img")
@com.lidroid.xutils.db.annotation.Table(name = "t_community_img")
public class CommunityImg {

	/**
	 * The database assigns _id on insert; a freshly parsed image holds the int default 0.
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
	@Column(name = "Latitude")
	private String Latitude;
	@Column(name = "Longitude")
	private String Longitude;

	public void setId(String id) {
		Id = id;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getLatitude() {
		return Latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
}
