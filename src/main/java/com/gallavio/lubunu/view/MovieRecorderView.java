/*
 * Shows a live camera preview on a child SurfaceView and records it to an MP4 file. The surface
 * callbacks open the camera once the surface exists and stop everything when it goes away;
 * record() unlocks that camera for MediaRecorder and starts mTick, which counts seconds on the
 * view's Handler and calls stop() plus the listener at MAX_TIME. stop() and releaseCamera() null
 * their fields so they can be repeated, and initCamera() must run again before another preview.
 */
package com.gallavio.lubunu.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

/**
 * 录像控件: 预览摄像头画面, record() 开始录制到 <sd卡>/lubunu/video/ 下的 mp4 文件, 按秒计时,
 * 到最长时间自动停止并回调 OnRecordFinishListener
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {

	/** 最长录制时间(秒) */
	private static final int MAX_TIME = 10;

	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private File mRecordFile;
	private int mTimeCount;
	private OnRecordFinishListener mOnRecordFinishListener;
	private final Handler mHandler = new Handler();

	/** 每秒计时一次, 到最长时间停止录制 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Runs once per second, so the count reaches 10 after ten seconds and recording ends
			// there; before that it reposts itself.
			mTimeCount++;
			if (mTimeCount >= MAX_TIME) {
				stop();
				mOnRecordFinishListener.onRecordFinish();
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Old Android versions need the push-buffer type for camera preview surfaces; newer ones
		// set it automatically.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The camera is opened only once the surface exists, because the preview is drawn onto
			// it.
			initCamera();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	/** 打开摄像头并开始预览 */
	public void initCamera() throws IOException {
		// Releasing first keeps a second call from opening the camera while it is still held.
		releaseCamera();
		mCamera = Camera.open();
		// Rotates the preview 90 degrees for a portrait screen.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewDisplay(mSurfaceHolder);
		mCamera.startPreview();
	}

	/** 开始录制, 到最长时间后回调 listener */
	public void record(OnRecordFinishListener listener) {
		mOnRecordFinishListener = listener;
		File dir = new File(Environment.getExternalStorageDirectory(), "lubunu/video");
		dir.mkdirs();
		// The name is the current time in milliseconds, so each recording gets a new file.
		mRecordFile = new File(dir, System.currentTimeMillis() + ".mp4");
		try {
			if (mCamera == null) {
				initCamera();
			}
			// The camera must be unlocked before MediaRecorder can use it.
			mCamera.unlock();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			// MediaRecorder needs this order: sources, then output format, then size, bit rate and
			// encoders, then output file and prepare().
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoSize(640, 480);
			// 1024 * 1024 bits per second, about 1 Mbit/s.
			mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// Marks the file for 90-degree playback to match the rotated preview.
			mMediaRecorder.setOrientationHint(90);
			mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			mTimeCount = 0;
			// The first tick comes one second after recording starts.
			mHandler.postDelayed(mTick, 1000);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed prepare releases both the recorder and the camera.
			stop();
		}
	}

	/** 停止录制并释放摄像头; 可重复调用 */
	public void stop() {
		mHandler.removeCallbacks(mTick);
		if (mMediaRecorder != null) {
			try {
				// MediaRecorder.stop() throws RuntimeException when no valid data was recorded.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 刚开始就停止时没有有效数据
			}
			mMediaRecorder.release();
			// Nulling the recorder makes a second stop() skip this block.
			mMediaRecorder = null;
		}
		// The camera is released too, so the preview stays dark until initCamera() runs.
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** 已录制的秒数 */
	public int getTimeCount() {
		// Counts only completed ticks, so stopping at 2.7 s returns 2.
		return mTimeCount;
	}

	public File getRecordFile() {
		return mRecordFile;
	}

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}
}
