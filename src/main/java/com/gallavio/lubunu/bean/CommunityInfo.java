package com.gallavio.lubunu.bean;

import java.util.List;

/**
 * /community/getlist 的数组包成 {"communityInfo": [...]} 后的 Gson 目标
 */
public class CommunityInfo {

	private List<Community> communityInfo;

	public List<Community> getCommunityInfo() {
		return communityInfo;
	}
}
