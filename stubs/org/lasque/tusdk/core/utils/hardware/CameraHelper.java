/*
 * Stand-in for TuSDK's org.lasque.tusdk.core.utils.hardware.CameraHelper (not served).
 * showAlertIfNotSupportCamera answers true (after an alert) when the device cannot take pictures;
 * the stand-in camera (TuCameraFragment) needs no hardware, so it is always supported: false, no alert.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.app.Activity;

public class CameraHelper {

	public static boolean showAlertIfNotSupportCamera(Activity activity) {
		return false;
	}
}
