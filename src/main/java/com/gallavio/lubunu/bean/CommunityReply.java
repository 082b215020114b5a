/*
 * A reply under a post. NickName and Content can be read and written; Code is only set, and no
 * getter exists for it.
 */
package com.gallavio.lubunu.bean;

/**
 * 社区动态下的回复（Community.Replies 的一项）
 */
public class CommunityReply {

	private String NickName;
	private String Content;
	private String Code;

	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setCode(String code) {
		Code = code;
	}
}
