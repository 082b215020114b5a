/*
 * Shows a just-recorded video file for review and lets the user delete it, save it, or save it and
 * go on to the upload screen. The first frame of the video is drawn over a surface that plays the
 * file. The file path comes from the launching intent's "path" extra in onCreate. The frame is
 * read at once, while playback waits for the surface callback. Saving writes a Video record with
 * the current time and the location held in Constants, and sets the shared Constants.isSave flag;
 * confirming the back-key dialog clears that flag instead.
 */
package com.gallavio.lubunu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bll.VideoBLL;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.entity.Video;
import com.gallavio.lubunu.util.GeneralMethodUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @descrption 回看播放摄像录入的视频
 * 
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class VideoReadActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {
	private SurfaceView surface;
	private MediaPlayer player;
	private SurfaceHolder surfaceHolder;
	private TextView tv_delete;
	private TextView tv_upload;
	private TextView tv_save;
	private ImageView iv_firstFrame;

	private String filePath = null;
	private String fileName = null;

	private File videoFile;

	private AlertDialog exitDialog;

	private String[] keys = null;
	private String[] values = null;

	// Handles both buttons of the back-key dialog: the positive one clears Constants.isSave and
	// closes the screen without saving, and the negative one only lets the dialog close.
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				Constants.isSave = false;
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video);

		filePath = getIntent().getStringExtra("path");
		// The name is the text after the last slash, so /sdcard/v/a.mp4 gives a.mp4; a path with
		// no slash gives lastIndexOf -1, and the whole path becomes the name. The launching intent
		// must supply the path extra.
		fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		videoFile = new File(filePath);

		initView();
		initFirstFrame();
	}

	private void initView() {
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		surface = (SurfaceView) findViewById(R.id.surface);
		iv_firstFrame = (ImageView) findViewById(R.id.iv_firstFrame);
		tv_save = (TextView) findViewById(R.id.tv_save);

		tv_delete.setOnClickListener(this);
		tv_upload.setOnClickListener(this);
		tv_save.setOnClickListener(this);

		surfaceHolder = surface.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer surfaces are what MediaPlayer output needed on older platform versions;
		// newer versions set the type themselves and ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private void initFirstFrame() {

		// keys and values are parallel arrays handed to the upload screen as extras, so the upload
		// branch of onClick relies on this having run during onCreate.
		keys = new String[] { "videopath", "videoname", "name" };
		values = new String[] { filePath, fileName, "VideoReadActivity" };

		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(filePath);
		// With no time argument the retriever picks a representative frame; if it returns null,
		// the image view is left empty.
		Bitmap bitmap = media.getFrameAtTime();
		iv_firstFrame.setImageBitmap(bitmap);

	}

	private void saveToDB() {
		VideoBLL videoBLL = new VideoBLL(this);
		Video video = new Video();
		video.setFilename(fileName);
		// The take time is the moment of saving, not of recording, written as year-month-day and
		// 24-hour time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		video.setTaketime(dateFormat.format(new Date()));
		video.setLatitude(Constants.CURRENT_LATITUDE);
		video.setLongitude(Constants.CURRENT_LONGITUDE);
		video.setLocation(Constants.CURRENT_LOCATION);
		video.setPath(filePath);
		videoBLL.addVideoData(video);
		// Each save opens its own VideoBLL and closes it once the row is added.
		videoBLL.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			// Delete removes the file and writes no record; Constants.isSave keeps whatever value
			// it had.
			videoFile.delete();
			finish();
			break;
		case R.id.tv_save:
			Constants.isSave = true;
			saveToDB();
			finish();
			break;
		case R.id.tv_upload:
			// Upload saves the record first. finish only schedules closing, so the upload screen
			// still starts from this context afterwards.
			Constants.isSave = true;
			saveToDB();
			finish();
			GeneralMethodUtils.startActivity(VideoReadActivity.this,
					UploadVideoActivity.class, keys, values);
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back opens the confirm dialog instead of leaving directly; every key, back included,
			// falls through to return false.
			creatDialog();
			break;
		}
		return false;
	}

	private void creatDialog() {
		exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.setTitle("路不怒提示");
		exitDialog.setMessage("是否放弃视频操作？");
		exitDialog.setButton("确定", listener);
		exitDialog.setButton2("取消", listener);
		exitDialog.show();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@SuppressLint("SdCardPath")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player is built only once the surface exists, because setDisplay needs a live
		// holder. Setup errors are only printed, and the screen then stays without playback. A
		// surface made again on return gets a new player, so the one from before is released.
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(surfaceHolder);
		try {
			// The path is read again from the same intent extra, so it matches the value set in
			// onCreate.
			filePath = getIntent().getStringExtra("path");
			player.setDataSource(filePath);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A player that is still playing is stopped before it is released.
		if (player.isPlaying()) {
			player.stop();
		}
		player.release();
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}
}
