/*
 * Maps the t_news_pic table for the xUtils database layer and holds only an int id.
 */
package com.gallavio.lubunu.entity;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 新闻图片（表 t_news_pic）
 */
@Table(name = "t_news_pic")
public class NewsPic {

	private int id;
}
