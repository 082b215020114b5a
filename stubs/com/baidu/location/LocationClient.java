/*
 * Stand-in for Baidu's com.baidu.location.LocationClient (location SDK over the device's
 * positioning, not served). The "device" reports the position set in the system properties
 * lubunu.latitude, lubunu.longitude and lubunu.address (default: Renmin South Road, Chengdu), read
 * at each fix. start() delivers a fix to the registered listeners on the main looper at once and
 * then every scanSpan ms until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final float RADIUS = 10f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("lubunu.latitude", "30.6570")),
					Double.parseDouble(System.getProperty("lubunu.longitude", "104.0650")),
					option.isNeedAddress ? System.getProperty("lubunu.address", "四川省成都市锦江区人民南路二段") : null,
					RADIUS);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
