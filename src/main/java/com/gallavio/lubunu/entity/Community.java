/*
 * Describes one community post. Gson fills it from the list endpoint's JSON, and it is stored as a
 * row of the xUtils table t_community through CommunityBLL. Gson matches the public field names,
 * so JSON keys must use the same capitalised spelling, such as Title or ReadCount. The getters and
 * setters only mirror those fields.
 */
package com.gallavio.lubunu.entity;

import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityVideo;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

@Table(name = "t_community")
public class Community {

	/**
	 * The database does not generate this primary key, so every row must already carry the Id that
	 * came from the server before it is saved.
	 */
	@Id(column = "Id")
	@NoAutoIncrement
	public String Id;
	public String Title;
	public String HeadImg;
	public String NickName;
	public String Code;
	public String CreateTime;
	/**
	 * Both counts are primitives, so they stay 0 when the JSON omits them.
	 */
	public int ReadCount;
	public int GoodCount;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
	
	public List<CommunityVideo> Video;
	public List<CommunityVideo> getVideo() {
		return Video;
	}
	public void setVideo(List<CommunityVideo> video) {
		Video = video;
	}
	public List<CommunityImg> Img;
	public List<CommunityImg> getImg() {
		return Img;
	}
	public void setImg(List<CommunityImg> img) {
		Img = img;
	}
	public String WId;
	public String getWId() {
		return WId;
	}
	public void setWId(String wId) {
		WId = wId;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getReadCount() {
		return ReadCount;
	}
	public void setReadCount(int readCount) {
		ReadCount = readCount;
	}
	public int getGoodCount() {
		return GoodCount;
	}
	public void setGoodCount(int goodCount) {
		GoodCount = goodCount;
	}
	
	/**
	 * Prints every field, including the nested Img and Video lists.
	 */
	@Override
	public String toString() {
		return "Community [Title=" + Title + ", Img=" + Img + ", Video="
				+ Video + ", WId=" + WId + ", HeadImg=" + HeadImg
				+ ", NickName=" + NickName + ", Id=" + Id + ", Code=" + Code
				+ ", CreateTime=" + CreateTime + ", ReadCount=" + ReadCount
				+ ", GoodCount=" + GoodCount + "]";
	}

}
