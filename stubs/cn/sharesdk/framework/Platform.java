/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (share SDK, not served).
 * Types only: util/onekeyshare's callbacks name Platform and Platform.ShareParams.
 */
package cn.sharesdk.framework;

public abstract class Platform {

	public static class ShareParams {
	}
}
