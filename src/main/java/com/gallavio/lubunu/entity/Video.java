/*
 * Serializable record of one taken video for the t_video table: file name, path, take time as a
 * formatted string, latitude, longitude and location, all strings apart from the int id.
 */
package com.gallavio.lubunu.entity;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 拍下的视频。taketime 为 yyyy-MM-dd HH:mm:ss，与待上传的 bean.Video（毫秒数）不同，故各用各的表。
 */
@Table(name = "t_video")
public class Video implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String filename;
	private String path;
	/** yyyy-MM-dd HH:mm:ss */
	private String taketime;
	/**
	 * Coordinates are kept as strings, not numbers, so callers parse them before doing any
	 * arithmetic.
	 */
	private String latitude;
	private String longitude;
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
