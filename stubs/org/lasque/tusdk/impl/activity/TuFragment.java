/*
 * Stand-in for TuSDK's base screen org.lasque.tusdk.impl.activity.TuFragment (not served): a
 * support Fragment that TuSdkHelperComponent presents in TuFragmentActivity.
 */
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

public class TuFragment extends Fragment {
}
