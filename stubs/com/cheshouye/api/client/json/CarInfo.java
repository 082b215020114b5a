/*
 * Stand-in for cheshouye's com.cheshouye.api.client.json.CarInfo (traffic-violation query SDK, not served):
 * the car a query asks about; its field names are the query's parameter names. Only the setters the app calls.
 */
package com.cheshouye.api.client.json;

public class CarInfo {
	String chepai_no;
	String chejia_no;
	String engine_no;
	String register_no;
	int city_id;

	public void setChepai_no(String chepai_no) {
		this.chepai_no = chepai_no;
	}

	public void setChejia_no(String chejia_no) {
		this.chejia_no = chejia_no;
	}

	public void setEngine_no(String engine_no) {
		this.engine_no = engine_no;
	}

	public void setRegister_no(String register_no) {
		this.register_no = register_no;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}
}
