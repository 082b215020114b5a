/*
 * Records a short video with MovieRecorderView and opens it in VideoReadActivity. One button
 * toggles recording through isRecording; finishRecord runs either from the second tap or from the
 * view's time-limit callback, while onPause stops recording without opening playback.
 */
package com.gallavio.lubunu.util.qupai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.activity.VideoReadActivity;
import com.gallavio.lubunu.view.MovieRecorderView;

import java.io.IOException;

/**
 * 录制视频: 点"开始"录制, 点"结束"或到最长时间停止, 然后在 VideoReadActivity 回看(extra "path")
 */
public class MediaRecorderActivity extends Activity implements View.OnClickListener {

	private MovieRecorderView mRecorderView;
	private Button btn_record;
	private boolean isRecording = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_recorder);
		mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		btn_record = (Button) findViewById(R.id.btn_record_media_recorder);
		btn_record.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The flag is set before record() so the next tap goes to finishRecord.
		if (!isRecording) {
			isRecording = true;
			btn_record.setText("结束");
			mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
				@Override
				public void onRecordFinish() {
					finishRecord();
				}
			});
		} else {
			finishRecord();
		}
	}

	/**
	 * 停止录制; 录制不足2秒的视频删除并重新预览, 否则打开回看
	 */
	private void finishRecord() {
		isRecording = false;
		btn_record.setText("开始");
		// When the time limit ended the recording, stop() runs a second time here; the view's
		// stop() skips the parts it already released.
		mRecorderView.stop();
		// The count is whole seconds ticked, so stopping at 1.8 s gives 1 and the clip is deleted;
		// 2 or more opens playback.
		if (mRecorderView.getTimeCount() <= 1) {
			mRecorderView.getRecordFile().delete();
			try {
				// stop() released the camera, so it is reopened to bring the preview back.
				mRecorderView.initCamera();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Toast.makeText(this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, VideoReadActivity.class);
		intent.putExtra("path", mRecorderView.getRecordFile().toString());
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops recording and releases the camera; the recorded file is not
		// opened for playback.
		mRecorderView.stop();
		isRecording = false;
		btn_record.setText("开始");
	}
}
