/*
 * Stand-in for TuSDK's org.lasque.tusdk.core.TuSdkResult (image/camera SDK, not served): what a
 * capture gives, the image file (null when the option saves neither to the album nor to a temp file).
 */
package org.lasque.tusdk.core;

import java.io.File;

public class TuSdkResult {
	public File imageFile;
}
