/*
 * Stand-in for TuSDK's host activity org.lasque.tusdk.impl.activity.TuFragmentActivity (not served):
 * shows, full screen, the TuFragment that TuSdkHelperComponent.presentModalNavigationActivity handed
 * over. Declared in the app's manifest.
 */
package org.lasque.tusdk.impl.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TuFragmentActivity extends FragmentActivity {
	static TuFragment pending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, pending).commit();
		pending = null;
	}

	public static void present(TuFragment fragment) {
		pending = fragment;
	}
}
