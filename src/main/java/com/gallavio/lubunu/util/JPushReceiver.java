/*
 * Receives JPush custom messages and does two things with each one. When the main screen is in the
 * foreground, it rebroadcasts the message and extras to that screen. When a user is logged in, it
 * stores the message under that user's code and sets the "has_new_message" flag. Each step runs on
 * its own, so a message can be forwarded, stored, both or neither.
 */
package com.gallavio.lubunu.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.gallavio.lubunu.Manifest;
import com.gallavio.lubunu.activity.MainActivity;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.JPushMessageBean;
import com.gallavio.lubunu.bean.User;
import com.gallavio.lubunu.db.MessageDBHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送的自定义消息：交给前台的主界面打开，并存入登录用户的消息中心
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other JPush broadcasts (registration, notifications and so on) are ignored.
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		if (MainActivity.isForeground) {
			Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
			msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
			// The rebroadcast requires the app's JPUSH_MESSAGE permission, so only holders of that
			// permission receive it.
			context.sendBroadcast(msgIntent, Manifest.permission.JPUSH_MESSAGE);
		}
		User user = MyApplication.getInstance().getUserInfo();
		if (user != null) {
			JSONObject json = new JSONObject();
			try {
				// If the extras are not valid JSON, the empty object stays, so optInt gives 0 and
				// each optString gives "". The message is still stored.
				json = new JSONObject(extras);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The receive time on the device is stored as the message time, not a time carried in
			// the push.
			new MessageDBHelper().insert(user.getUserCode(), new JPushMessageBean(json.optInt("type"),
					json.optString("url"), System.currentTimeMillis(), json.optString("nickname"), message,
					json.optString("headImgUrl")));
			// The flag is set only when the message was stored, that is, only for a logged-in
			// user.
			SharedPreferencesUtils.put(context, "has_new_message", true);
		}
	}
}
