/*
 * Stand-in for cheshouye's com.cheshouye.api.client.WeizhangClient (traffic-violation query SDK, not served).
 * getWeizhang(CarInfo) asks the violation service over HTTP, blocking (the app calls it on a worker thread):
 * GET http://www.cheshouye.com/api/weizhang/query with the car's fields (chepai_no, chejia_no, engine_no, city_id,
 * register_no) as parameters, and reads the JSON answer. Requests go wherever the JVM's proxy setting sends
 * them. When the service can't be reached the answer has status 5000 (request timed out), which the app handles.
 */
package com.cheshouye.api.client;

import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseJson;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class WeizhangClient {

	public static WeizhangResponseJson getWeizhang(CarInfo car) {
		HttpURLConnection conn = null;
		try {
			StringBuilder url = new StringBuilder("http://www.cheshouye.com/api/weizhang/query?");
			for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(car).getAsJsonObject().entrySet()) {
				url.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue().getAsString(), "UTF-8")).append('&');
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			try {
				WeizhangResponseJson r = new Gson().fromJson(in, WeizhangResponseJson.class);
				if (r != null) {
					return r;
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// falls through to the time-out answer
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return new Gson().fromJson("{\"status\":5000}", WeizhangResponseJson.class);
	}
}
