/*
 * Top-level config reply holding the province list; with Province and City also Serializable, the
 * whole tree can be passed between screens.
 */
package com.gallavio.lubunu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 违章查询的省市配置（/api/weizhang/get_all_config 的应答）
 */
public class ProvinceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Province> configs;

	public List<Province> getConfigs() {
		return configs;
	}
}
