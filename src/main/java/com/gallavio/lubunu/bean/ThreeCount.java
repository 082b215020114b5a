/*
 * A like stored on this device in an xUtils 3 table, identified by the pair writeId and userCode.
 * goodOrNot has a setter but no getter, so its value is written here and read back only through
 * the table.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本机记下的点赞：用户 userCode 赞过动态 writeId
 */
@Table(name = "t_three_count")
public class ThreeCount {

	/**
	 * Generated on insert.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "writeId")
	private String writeId;
	/** 点赞后的赞数 */
	@Column(name = "goodCount")
	private int goodCount;
	/** 1：已赞 */
	@Column(name = "goodOrNot")
	private int goodOrNot;
	@Column(name = "userCode")
	private String userCode;

	public String getWriteId() {
		return writeId;
	}
	public void setWriteId(String writeId) {
		this.writeId = writeId;
	}
	public int getGoodCount() {
		return goodCount;
	}
	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}
	public void setGoodOrNot(int goodOrNot) {
		this.goodOrNot = goodOrNot;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
}
