/*
 * A settings page that shows the size of the app's lubunu folder on external storage, offers to
 * empty it after a yes/no dialog, and opens ChangeHomeBgActivity. The size and the clear-cache
 * listener are set up in initView only when storage is mounted and the folder already exists. A
 * newly created folder shows (0M) and gets no clear listener. The background row goes through the
 * shared touch listener to onClick.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.CalculateFileSize;

import java.io.File;
import java.text.DecimalFormat;

public class SetUpActivity extends BaseActivity {

	private TextView tv_file_size;
	private LinearLayout ll_clear_cache;
	private LinearLayout changeHomePageBg;

	@Override
	public int bindLayout() {
		return R.layout.activity_set_up;
	}

	@Override
	public Activity addToExitGroup() {
		return this;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		setCommonTitleStyle(R.string.action_back, R.string.set_up, null,
				R.drawable.back, null, R.color.main_color, R.color.main_color);
		ll_clear_cache = (LinearLayout) view
				.findViewById(R.id.ll_clear_cache);
		tv_file_size = (TextView) view.findViewById(R.id.tv_file_size);
		changeHomePageBg = (LinearLayout) view
				.findViewById(R.id.ll_change_home_page_bg);

		// Without mounted storage only a toast appears, so neither the size label nor the clear
		// listener is set.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			final File file = new File(
					Environment.getExternalStorageDirectory() + "/lubunu");
			if (!file.exists()) {
				file.mkdirs();
				tv_file_size.setText("(0M)");
			} else {
				// The folder size from getFolderSize is shown with two decimals and an "M" suffix,
				// so 1.5 shows as (1.50M).
				DecimalFormat dcmFmt = new DecimalFormat("0.00");
				tv_file_size.setText("(" + dcmFmt.format(CalculateFileSize
						.getFolderSize(file)) + "M)");

				ll_clear_cache.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog(R.string.isempty_cache);
					}

					// The yes button deletes through deleteFolderFile with true and then shows
					// (0M); if that throws, the trace is printed and the label keeps its old size.
					class PositiveButtonListener implements
							DialogInterface.OnClickListener {
						private final File file;

						PositiveButtonListener(File file) {
							this.file = file;
						}

						@Override
						public void onClick(DialogInterface dialog, int which) {

							try {
								CalculateFileSize.deleteFolderFile(
										file.getPath(), true);
								tv_file_size.setText("(0M)");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					class NegativeButtonListener implements
							DialogInterface.OnClickListener {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}

					// Builds a yes/no alert for the given message, with the yes button given the
					// same folder the size was read from.
					public void dialog(int messageInfo) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SetUpActivity.this);
						builder.setMessage(messageInfo);
						builder.setPositiveButton(R.string.yes,
								new PositiveButtonListener(file));
						builder.setNegativeButton(R.string.no,
								new NegativeButtonListener());
						builder.create().show();
					}
				});
			}
		} else {
			Toast.makeText(this, "请插入sd卡!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void setListener() {
		changeHomePageBg.setOnTouchListener(commonTitleListener);
	}

	@Override
	public void leftTitleClick(View view, View imgView, int touchMode) {
		if (touchMode != MotionEvent.ACTION_UP) {
			finishMyActivity();
		}
	}

	@Override
	public void centerTitleClick(View view, int touchMode) {
	}

	@Override
	public void rightTitleClick(View view, View imgView, int touchMode) {
	}

	@Override
	public void onClick(View view, int touchMode) {
		// As on the back title, only touch phases other than ACTION_UP act.
		if (touchMode != MotionEvent.ACTION_UP) {
			switch (view.getId()) {
				case R.id.ll_change_home_page_bg:
					startMyActivity(ChangeHomeBgActivity.class);
					break;
			}
		}
	}
}
