/*
 * A video waiting to upload, mapped by xUtils 3 only. location has a setter but no getter.
 * taketime is a string of milliseconds, so parse it with Long.parseLong before comparing or
 * formatting; "1000" parses to the long 1000.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 待上传的视频（ui/activity/upload）。taketime 为毫秒数的字符串，与拍下的 entity.Video（yyyy-MM-dd HH:mm:ss）不同，故另用表
 * t_upload_video。
 */
@Table(name = "t_upload_video")
public class Video {

	/**
	 * Generated on insert.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "filename")
	private String filename;
	@Column(name = "path")
	private String path;
	/** 首帧缩略图路径 */
	@Column(name = "thumbPath")
	private String thumbPath;
	/** 毫秒数 */
	@Column(name = "taketime")
	private String taketime;
	/**
	 * The coordinates are strings; parse them before any numeric use.
	 */
	@Column(name = "latitude")
	private String latitude;
	@Column(name = "longitude")
	private String longitude;
	@Column(name = "location")
	private String location;

	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getThumbPath() {
		return thumbPath;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	public String getTaketime() {
		return taketime;
	}
	public void setTaketime(String taketime) {
		this.taketime = taketime;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setLocation(String location) {
		this.location = location;
	}
}
