/*
 * One release for both ORMs, keyed by the server's int Id. Img and Video carry no Column
 * annotation, so they are not columns; they are stored in their own tables and put back through
 * setImg and setVideo.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;

import java.util.List;

/**
 * 我的发布（/myrelease/getlist 的一项）。bll/（xUtils 2）与 db/（xUtils 3）共用表 t_my_release，主键为服务端的
 * Id；图片、视频以 ReleaseId = Id 另存。
 */
@org.xutils.db.annotation.Table(name = "t_my_release")
@com.lidroid.xutils.db.annotation.Table(name = "t_my_release")
public class MyRelease {

	/**
	 * The key is not generated in either ORM, so Id must hold the server's value before saving.
	 */
	@Column(name = "Id", isId = true, autoGen = false)
	@com.lidroid.xutils.db.annotation.Id(column = "Id")
	@com.lidroid.xutils.db.annotation.NoAutoIncrement
	private int Id;
	/** yyyy-MM-dd… */
	@Column(name = "CreateTime")
	private String CreateTime;
	@Column(name = "Title")
	private String Title;
	/** URL 编码的正文 */
	@Column(name = "Content")
	private String Content;
	/**
	 * Null until the parser or setImg fills it; a row loaded from t_my_release leaves both lists
	 * null.
	 */
	private List<ReleaseImg> Img;
	private List<ReleaseVideo> Video;

	public int getId() {
		return Id;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getTitle() {
		return Title;
	}
	public String getContent() {
		return Content;
	}
	public List<ReleaseImg> getImg() {
		return Img;
	}
	public void setImg(List<ReleaseImg> img) {
		Img = img;
	}
	public List<ReleaseVideo> getVideo() {
		return Video;
	}
	public void setVideo(List<ReleaseVideo> video) {
		Video = video;
	}
}
