/*
 * Settings screen that shows the size of the app's /lubunu folder on external storage and offers
 * to clear it. With storage mounted, a missing folder is created and shown as (0M); an existing
 * one has its size shown to two decimals, and the clear-cache row opens a yes/no dialog. Yes
 * deletes the folder contents through CalculateFileSize and resets the label to (0M). The back row
 * and back key close the screen with a slide-out animation.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.util.CalculateFileSize;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置
 */
public class SetUpActivity extends Activity {

	@ViewInject(R.id.ll_set_up)
	private LinearLayout ll_set_up;

	@ViewInject(R.id.ll_clear_cache)
	private LinearLayout ll_clear_cache;

	@ViewInject(R.id.tv_file_size)
	private TextView tv_file_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
		// Final so the anonymous click listener and the dialog's yes handler can capture it.
		final File file;
		// Without mounted storage only a toast is shown, and neither the size label nor the clear
		// handler is set.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory() + "/lubunu");
			if (!file.exists()) {
				file.mkdirs();
				// A newly created folder gets no clear handler, so the clear row does nothing
				// until the screen is reopened with the folder present.
				tv_file_size.setText("(0M)");
			}else{
				// The pattern 0.00 always prints two decimals, so a size of 1.5 shows as (1.50M).
				DecimalFormat dcmFmt = new DecimalFormat("0.00");
				// getFolderSize's result is formatted as it is and shown with an M suffix.
				tv_file_size.setText("(" + dcmFmt.format(CalculateFileSize.getFolderSize(file)) + "M)");
				ll_clear_cache.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog(R.string.isempty_cache);
					}

					public void dialog(int messageInfo) {
						AlertDialog.Builder builder = new AlertDialog.Builder(SetUpActivity.this);
						builder.setMessage(messageInfo);
						builder.setPositiveButton(R.string.yes, new PositiveButtonListener(file));
						builder.setNegativeButton(R.string.no, new NegativeButtonListener());
						builder.create().show();
					}

					class NegativeButtonListener implements DialogInterface.OnClickListener {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}

					class PositiveButtonListener implements DialogInterface.OnClickListener {

						/**
						 * The folder to clear, passed in when the dialog is built.
						 */
						private final File file;

						PositiveButtonListener(File file) {
							this.file = file;
						}

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Passes the folder path and true to deleteFolderFile; the label
								// is reset only when no exception is thrown.
								CalculateFileSize.deleteFolderFile(file.getPath(), true);
								tv_file_size.setText("(0M)");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}else{
			Toast.makeText(this,"请插入sd卡!", Toast.LENGTH_LONG).show();
		}
	}

	@OnClick({ R.id.ll_set_up })
	private void OnClickSetUp(View v) {
		finish();
		overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}

	/** 手机返回键 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}
}
