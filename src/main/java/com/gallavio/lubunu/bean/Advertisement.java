/*
 * Maps one advertisement row for both ORMs. The table and the key are declared in both the xUtils
 * 3 and the xUtils 2 form, so either library can read and write the same table. Only Id and ImgUrl
 * have getters; the other columns have setters only.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;

/**
 * 广告（/ad/checknew 的一项）。bll/（xUtils 2）与 db/（xUtils 3）共用表 t_advertisement，主键为服务端的 Id。
 */
@org.xutils.db.annotation.Table(name = "t_advertisement")
@com.lidroid.xutils.db.annotation.Table(name = "t_advertisement")
public class Advertisement {

	/**
	 * The key is not generated in either ORM (autoGen false, NoAutoIncrement), so Id must hold the
	 * server's value before a row is saved.
	 */
	@Column(name = "Id", isId = true, autoGen = false)
	@com.lidroid.xutils.db.annotation.Id(column = "Id")
	@com.lidroid.xutils.db.annotation.NoAutoIncrement
	private String Id;
	@Column(name = "Code")
	private String Code;
	@Column(name = "Title")
	private String Title;
	@Column(name = "ImgUrl")
	private String ImgUrl;
	@Column(name = "Url")
	private String Url;
	@Column(name = "ExpireTime")
	private String ExpireTime;
	@Column(name = "CreateTime")
	private String CreateTime;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setCode(String code) {
		Code = code;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
