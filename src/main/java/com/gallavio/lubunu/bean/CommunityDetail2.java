/*
 * One row of the post-detail list. Only kind has a getter, so it is the one field code here can
 * branch on; the rest are written through setters only.
 */
package com.gallavio.lubunu.bean;

/**
 * 动态详情列表的一行；kind 为 3 时是评论
 */
public class CommunityDetail2 {

	/**
	 * Values other than 3 mark rows that are not comments; only 3 has a stated meaning.
	 */
	private int kind;
	private String imgUrl;
	private String description;
	private String nickname;
	private String code;
	private String userCode;
	private String time;

	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
