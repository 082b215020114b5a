/*
 * Stand-in for cheshouye's com.cheshouye.api.client.json.WeizhangResponseHistoryJson (traffic-violation query
 * SDK, not served): one violation record of an answer. Only the getters the app calls.
 */
package com.cheshouye.api.client.json;

public class WeizhangResponseHistoryJson {
	String occur_date;
	String city_name;
	/** "Y" = handled */
	String status;
	String occur_area;
	String info;
	int money;
	int fen;
	String officer;

	public String getOccur_date() {
		return occur_date;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getStatus() {
		return status;
	}

	public String getOccur_area() {
		return occur_area;
	}

	public String getInfo() {
		return info;
	}

	public int getMoney() {
		return money;
	}

	public int getFen() {
		return fen;
	}

	public String getOfficer() {
		return officer;
	}
}
