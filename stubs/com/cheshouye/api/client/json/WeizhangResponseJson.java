/*
 * Stand-in for cheshouye's com.cheshouye.api.client.json.WeizhangResponseJson (traffic-violation query SDK,
 * not served): the answer to one query, read from the service's JSON. Only the getters the app calls.
 */
package com.cheshouye.api.client.json;

import java.util.ArrayList;
import java.util.List;

public class WeizhangResponseJson {
	int status;
	int total_money;
	int total_score;
	int count;
	List<WeizhangResponseHistoryJson> historys = new ArrayList<WeizhangResponseHistoryJson>();

	public int getStatus() {
		return status;
	}

	public int getTotal_money() {
		return total_money;
	}

	public int getTotal_score() {
		return total_score;
	}

	public int getCount() {
		return count;
	}

	public List<WeizhangResponseHistoryJson> getHistorys() {
		return historys;
	}
}
