/*
 * Message record whose six values are set once in the constructor and then only read, since there
 * are no setters.
 */
package com.gallavio.lubunu.bean;

/**
 * 消息中心的一条推送消息（由 db.MessageDBHelper 读出）。type 为 1 时点开即打开网页 url，头像用默认图。
 */
public class JPushMessageBean {

	private int type;
	private String url;
	/** 毫秒 */
	private long time;
	private String nickname;
	private String content;
	private String headImgUrl;

	/**
	 * Four of the parameters are Strings, so swapping url, nickname, content or headImgUrl still
	 * compiles; keep this order at call sites.
	 */
	public JPushMessageBean(int type, String url, long time, String nickname, String content, String headImgUrl) {
		this.type = type;
		this.url = url;
		this.time = time;
		this.nickname = nickname;
		this.content = content;
		this.headImgUrl = headImgUrl;
	}

	public int getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public long getTime() {
		return time;
	}
	public String getNickname() {
		return nickname;
	}
	public String getContent() {
		return content;
	}
	public String getHeadImgUrl() {
		return headImgUrl;
	}
}
