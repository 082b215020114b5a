/*
 * Stand-in for cheshouye's com.cheshouye.api.client.WeizhangIntentService (traffic-violation query
 * SDK, not served). The app starts it with the int extra "appId" and the String extra "appKey";
 * this one records them for the SDK's later queries.
 */
package com.cheshouye.api.client;

import android.app.IntentService;
import android.content.Intent;

public class WeizhangIntentService extends IntentService {
	static int appId;
	static String appKey;

	public WeizhangIntentService() {
		super("WeizhangIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			appId = intent.getIntExtra("appId", 0);
			appKey = intent.getStringExtra("appKey");
		}
	}
}
