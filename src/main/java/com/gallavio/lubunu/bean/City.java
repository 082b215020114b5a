/*
 * One city of the violation-query config. It has getters only, so its values come from
 * deserialization, and it is Serializable so it can go into an Intent or Bundle.
 */
package com.gallavio.lubunu.bean;

import java.io.Serializable;

/**
 * 违章查询配置中的城市（get_all_config 的 citys 项）
 */
public class City implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String city_name;
	/** 车牌前缀：首字为省份简称，其后可带字母 */
	private String car_head;
	/** 0：不需填发动机号 */
	private int engineno;
	/** 0：不需填车架号 */
	private int classno;
	private int city_id;

	public String getCity_name() {
		return city_name;
	}
	public String getCar_head() {
		return car_head;
	}
	public int getEngineno() {
		return engineno;
	}
	public int getClassno() {
		return classno;
	}
	public int getCity_id() {
		return city_id;
	}
}
