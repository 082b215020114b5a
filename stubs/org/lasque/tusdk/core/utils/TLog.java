/*
 * Stand-in for TuSDK's log helper org.lasque.tusdk.core.utils.TLog (not served): a formatted debug line.
 */
package org.lasque.tusdk.core.utils;

import android.util.Log;

public class TLog {

	public static void d(String format, Object... args) {
		Log.d("TuSdk", String.format(format, args));
	}
}
