/*
 * Maps the t_tip table for the xUtils database layer and holds only an int id.
 */
package com.gallavio.lubunu.entity;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 提示（表 t_tip）
 */
@Table(name = "t_tip")
public class Tip {

	private int id;
}
