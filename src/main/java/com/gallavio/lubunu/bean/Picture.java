/*
 * One photo for both ORMs, Serializable so it can be passed between screens. filename and location
 * have setters only, path has both, and the coordinates and taketime can be read. Beside the table
 * name, only xUtils 3 annotations name the columns.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * 拍下的照片。bll/（xUtils 2，按 filename 查）与 db/（xUtils 3，按 path 查）共用表 t_picture。
 */
@org.xutils.db.annotation.Table(name = "t_picture")
@com.lidroid.xutils.db.annotation.Table(name = "t_picture")
public class Picture implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized objects readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Generated on insert, so a new Picture needs no id before saving.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "filename")
	private String filename;
	/** yyyy-MM-dd HH:mm:ss */
	@Column(name = "taketime")
	private String taketime;
	/**
	 * The coordinates are strings such as "30.5"; parse them before any numeric use.
	 */
	@Column(name = "latitude")
	private String latitude;
	@Column(name = "longitude")
	private String longitude;
	@Column(name = "location")
	private String location;
	@Column(name = "path")
	private String path;

	public void setFilename(String filename) {
		this.filename = filename;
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
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
