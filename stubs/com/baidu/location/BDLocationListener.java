/*
 * Stand-in for Baidu's com.baidu.location.BDLocationListener (location SDK, not served).
 * The one callback the app implements: a fix delivered by LocationClient on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
