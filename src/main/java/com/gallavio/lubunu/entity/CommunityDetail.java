/*
 * Carries the title, image list and video list of one community post; it has getters only, so
 * nothing in this class sets the fields.
 */
package com.gallavio.lubunu.entity;

import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityVideo;

import java.util.List;

/**
 * 社区动态详情（/community/get 的应答）
 */
public class CommunityDetail {

	private String Title;
	private List<CommunityImg> Img;
	private List<CommunityVideo> Video;

	public String getTitle() {
		return Title;
	}
	public List<CommunityImg> getImg() {
		return Img;
	}
	public List<CommunityVideo> getVideo() {
		return Video;
	}
}
