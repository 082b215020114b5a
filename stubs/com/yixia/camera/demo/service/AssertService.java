/*
 * Stand-in for Yixia VCamera's companion service com.yixia.camera.demo.service.AssertService
 * (not served). The app only starts it; this one has nothing to prepare and stops itself.
 */
package com.yixia.camera.demo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AssertService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
