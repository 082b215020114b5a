/*
 * Read-only comment record with getters only, so every value comes from deserializing the reply
 * list.
 */
package com.gallavio.lubunu.bean;

/**
 * 社区评论（/community/getreply 的一项）。ParentCode 为 "" 时是一级评论，否则是对 Code 为 ParentCode
 * 的评论的回复。
 */
public class CommunityComment {

	private String Code;
	/**
	 * Compare with "" using equals, not ==, when telling top-level comments from replies.
	 */
	private String ParentCode;
	private String NickName;
	private String Content;
	private String HeadImg;
	private String CreateTime;

	public String getCode() {
		return Code;
	}
	public String getParentCode() {
		return ParentCode;
	}
	public String getNickName() {
		return NickName;
	}
	public String getContent() {
		return Content;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public String getCreateTime() {
		return CreateTime;
	}
}
