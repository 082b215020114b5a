/*
 * Plain holder of a card's name, last digits and type for a list row. No ORM or JSON mapping is
 * declared, so callers fill it through the setters.
 */
package com.gallavio.lubunu.bean;

/**
 * 银行卡（列表显示用）
 */
public class Bankcard {

	private String name;
	private String tailNumber;
	private String type;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTailNumber() {
		return tailNumber;
	}
	public void setTailNumber(String tailNumber) {
		this.tailNumber = tailNumber;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
