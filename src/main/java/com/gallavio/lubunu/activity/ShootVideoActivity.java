/*
 * Video capture screen: one button starts and stops recording on MovieRecorderView, and a finished
 * recording goes to VideoReadActivity with its file path and a userId taken from a VIEW intent's
 * URI. Both the recorder's finish callback and a manual stop send a message to the handler, which
 * runs finishActivity on the main thread. isFinish is cleared in onSaveInstanceState and set again
 * in onResume, so no navigation happens after state has been saved. Labels show the location
 * values held in Constants, and the back key goes to PhotoActivity.
 */
package com.gallavio.lubunu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.view.MovieRecorderView;

import java.io.IOException;

/**
 * 拍摄视频
 */
public class ShootVideoActivity extends Activity implements View.OnClickListener {

	private MovieRecorderView mRecorderView;
	private Button mShootBtn;
	private TextView tv_longitude;
	private TextView tv_latitude;
	private TextView tv_location;
	/**
	 * finishActivity navigates only while this is true.
	 */
	private boolean isFinish = true;
	/**
	 * Stays empty unless a VIEW intent with a data URI opened the screen; getQueryParameter can
	 * also make it null when the URI has no userId.
	 */
	private String userId = "";
	/**
	 * True while a recording runs; the button toggles it, and pause, stop and destroy reset it.
	 */
	private boolean isStart = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			finishActivity();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shootvideo);
		readUserId();
		initView();
		initData();
	}

	private void readUserId() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				userId = uri.getQueryParameter("userId");
			}
		}
	}

	private void initView() {
		mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		mShootBtn = (Button) findViewById(R.id.shoot_button);
		tv_longitude = (TextView) findViewById(R.id.tv_longitude);
		tv_latitude = (TextView) findViewById(R.id.tv_latitude);
		tv_location = (TextView) findViewById(R.id.tv_location_info);
		mShootBtn.setOnClickListener(this);
	}

	private void initData() {
		tv_longitude.setText(Constants.CURRENT_LONGITUDE);
		tv_latitude.setText(Constants.CURRENT_LATITUDE);
		tv_location.setText(Constants.CURRENT_LOCATION);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoot_button:
			startAndStop();
			break;
		}
	}

	/**
	 * 开始和结束
	 */
	private void startAndStop() {
		if (!isStart) {
			isStart = true;
			mShootBtn.setText("结束");
			mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
				@Override
				public void onRecordFinish() {
					handler.sendEmptyMessage(1);
				}
			});
		} else {
			isStart = false;
			mShootBtn.setText("开始");
			// A stop with a time count above 1 goes on to VideoReadActivity; otherwise the clip is
			// deleted, the recorder stopped and the camera set up again for another try.
			if (mRecorderView.getTimeCount() > 1){
				handler.sendEmptyMessage(1);
			}
			else {
				if (mRecorderView.getRecordFile() != null)
					mRecorderView.getRecordFile().delete(); // 删除视频文件
				try {
					mRecorderView.stop();
					mRecorderView.initCamera();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Toast.makeText(this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 结束Activity
	private void finishActivity() {
		if (isFinish) {
			mRecorderView.stop();
			Intent intent = new Intent(this, VideoReadActivity.class);
			Bundle mBundle = new Bundle();
			// Relies on getRecordFile having been set by the recording; its path is passed as a
			// string extra.
			mBundle.putString("path", mRecorderView.getRecordFile().toString());
			mBundle.putString("userId", userId);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	/**
	 * Callback contract for a shot's result: the file path and its length in seconds on success,
	 * or a failure.
	 */
	public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);

		public void OnShootFailure();
	}

	@Override
	public void onResume() {
		super.onResume();
		isFinish = true;
		// A recording left from before is deleted on return unless Constants.isSave is true.
		if (mRecorderView.getRecordFile() != null && Constants.isSave == false) {
			System.out.println(mRecorderView.getRecordFile().toString());
			mRecorderView.getRecordFile().delete(); // 删除视频文件
			Constants.isSave = false;
		}
		// Looks the views up again and re-attaches the button listener.
		initView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isFinish = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Recording is stopped on pause, stop and destroy alike, and isStart and the label are
		// reset so the next tap starts a fresh recording.
		mRecorderView.stop();
		isStart = false;
		mShootBtn.setText("开始");
	}
	
	@Override 
	protected void onStop() {
		super.onStop();
		mRecorderView.stop();
		isStart = false;
		mShootBtn.setText("开始");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRecorderView.stop();
		isStart = false;
		mShootBtn.setText("开始");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back opens PhotoActivity with name set to "2" and a slide-in-from-left animation;
			// the false return reports the key as not handled.
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("name", "2");
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		return false;
	}
}
