/*
 * One community post, mapped to a table by xUtils 3 only. The scalar fields are columns, and the
 * fields are public as well as having getters. The image, video, reply and like lists carry no
 * Column annotation, so they are not stored in this table; images and videos are put back through
 * setImg and setVideo.
 */
package com.gallavio.lubunu.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 社区动态（/community/getlist 的一项）。首页数据存于表 t_community_list；图片、视频按 Code 另存。
 */
@Table(name = "t_community_list")
public class Community {

	/**
	 * The key is not generated, so Id must be set before saving.
	 */
	@Column(name = "Id", isId = true, autoGen = false)
	public String Id;
	@Column(name = "Code")
	public String Code;
	@Column(name = "HeadImg")
	public String HeadImg;
	@Column(name = "NickName")
	public String NickName;
	@Column(name = "CreateTime")
	public String CreateTime;
	/** URL 编码的正文 */
	@Column(name = "Description")
	public String Description;
	@Column(name = "GoodCount")
	public int GoodCount;
	@Column(name = "ReplyCount")
	public int ReplyCount;
	/**
	 * CommentCount is a String, unlike the int GoodCount and ReplyCount, so parse it before any
	 * arithmetic.
	 */
	@Column(name = "CommentCount")
	public String CommentCount;
	/**
	 * These lists stay null until the parser or a setter fills them; a row loaded from
	 * t_community_list leaves them null.
	 */
	public List<CommunityImg> Img;
	public List<CommunityVideo> Video;
	public List<CommunityReply> Replies;
	/** 点赞的人（只用 NickName） */
	public List<CommunityReply> GoodPerson;

	public String getId() {
		return Id;
	}
	public String getCode() {
		return Code;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public String getNickName() {
		return NickName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getDescription() {
		return Description;
	}
	public int getGoodCount() {
		return GoodCount;
	}
	public int getReplyCount() {
		return ReplyCount;
	}
	public String getCommentCount() {
		return CommentCount;
	}
	public List<CommunityImg> getImg() {
		return Img;
	}
	public void setImg(List<CommunityImg> img) {
		Img = img;
	}
	public List<CommunityVideo> getVideo() {
		return Video;
	}
	public void setVideo(List<CommunityVideo> video) {
		Video = video;
	}
	public List<CommunityReply> getReplies() {
		return Replies;
	}
	public List<CommunityReply> getGoodPerson() {
		return GoodPerson;
	}
}
