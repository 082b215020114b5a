/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (push SDK, not served).
 * Only what the app uses: init(Context) records the application context; the names of the broadcast
 * the push service sends the app's own receiver for a custom message, and of its extras.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** the message's text */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** the message's extras, a JSON text */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}
}
