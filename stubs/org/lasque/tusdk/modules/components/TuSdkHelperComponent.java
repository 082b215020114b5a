/*
 * Stand-in for TuSDK's org.lasque.tusdk.modules.components.TuSdkHelperComponent (not served):
 * presents a TuFragment from an activity in TuFragmentActivity, fading in when asked to animate.
 */
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.content.Intent;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;

public class TuSdkHelperComponent {
	private final Activity activity;

	public TuSdkHelperComponent(Activity activity) {
		this.activity = activity;
	}

	public void presentModalNavigationActivity(TuFragment fragment, boolean animated) {
		TuFragmentActivity.present(fragment);
		activity.startActivity(new Intent(activity, TuFragmentActivity.class));
		if (animated) {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
