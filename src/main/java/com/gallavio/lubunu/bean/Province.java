/*
 * One province of the violation-query config together with its cities. It has getters only and is
 * Serializable, as City is, so the pair can go into an Intent together.
 */
package com.gallavio.lubunu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 违章查询配置中的省份（get_all_config 的 configs 项）
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;
	private String province_name;
	private List<City> citys;

	public String getProvince_name() {
		return province_name;
	}
	public List<City> getCitys() {
		return citys;
	}
}
