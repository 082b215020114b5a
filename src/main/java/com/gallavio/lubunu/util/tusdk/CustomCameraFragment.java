/*
 * A custom TuSDK camera screen that shows live coordinates, address and a running clock over the
 * preview, with buttons for video recording and album upload. loadView binds the views, shows a
 * one-time tip and starts a Baidu LocationClient; each fix is written into MyApplication's static
 * fields and announced with a "refresh_camera_data" broadcast, and the fragment's own receiver
 * then redraws the labels. A background TimeThread updates the static nowTime every 400 ms and
 * posts the formatted time to a handler. CameraComponentSimple reads nowTime and tv_upload.
 * onDestroy unregisters the receiver, ends the time loop and stops location.
 */
package com.gallavio.lubunu.util.tusdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.util.SharedPreferencesUtils;
import com.gallavio.lubunu.util.qupai.MediaRecorderActivity;
import com.gallavio.lubunu.util.tusdk.upload.activity.AlbumActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.lasque.tusdk.impl.components.camera.TuCameraFragment;

public class CustomCameraFragment extends TuCameraFragment {

	/**
	 * CameraComponentSimple passes this layout to the camera option together with this class.
	 */
	public static int getLayoutId() {
		return R.layout.custom_camera_fragment_layout;
	}

	private ImageView iv_video;
	/**
	 * Static so CameraComponentSimple can show it after a capture; it holds the view from the most
	 * recently loaded fragment.
	 */
	public static TextView tv_upload;
	private TextView longitude,latitude,location,time;
	private CameraComponentSimple cameraComponentSimple = new CameraComponentSimple();
	private LocationClient locationClient;
	
	// 标识一下当前时间线程是否运行
	private boolean isRun = true;
	// 收到刷新广播时重新显示位置信息
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setData(false);
		}
	};
	// 初始化当前时间
	public static long nowTime = 0;
	// 展示时间用handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			time.setText("时间:"+msg.obj);
		}
	};

	@Override
	protected void loadView(ViewGroup view) {
		super.loadView(view);
		iv_video = getViewById(R.id.iv_video);//视频按钮
		tv_upload = getViewById(R.id.tv_upload);//图片上传按钮
		
		longitude = getViewById(R.id.tv_longitude);
		latitude = getViewById(R.id.tv_latitude);
		time = getViewById(R.id.tv_time);
		location = getViewById(R.id.tv_location);
		 
		// 首次进入时显示注意事项
		boolean isFirst = (Boolean) SharedPreferencesUtils.get(getActivity(), "isFirst", true);
		// The flag is written as false right after the tip, so the tip shows once until the
		// preferences are cleared.
		if(isFirst){
			showTip();
		    SharedPreferencesUtils.put(getActivity(),"isFirst",false);
		}
		 // Before the first fix this shows whatever values MyApplication already holds.
		 setData(true);
		 // 为按钮设置监听事件
		iv_video.setOnClickListener(this.mButtonClickListener);
		tv_upload.setOnClickListener(this.mButtonClickListener);
		// 注册广播
		IntentFilter filter = new IntentFilter("refresh_camera_data");
		// Registered before location starts, so the broadcast from the first fix reaches setData.
		getActivity().registerReceiver(this.receiver, filter);
		// 相机打开期间定位, 每5秒一次, 更新当前位置后发刷新广播
		locationClient = new LocationClient(getActivity());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// These static fields feed the labels, the photo stamp and saveToDB in
				// CameraComponentSimple.
				MyApplication.nowLatitude = location.getLatitude();
				MyApplication.nowLongitude = location.getLongitude();
				MyApplication.nowLocationDetail = location.getAddrStr();
				MyApplication.nowLocationTime = System.currentTimeMillis();
				getActivity().sendBroadcast(new Intent("refresh_camera_data"));
			}
		});
		LocationClientOption option = new LocationClientOption();
		// Requests bd09ll coordinates, a fix every 5000 ms and address text, so getAddrStr can
		// return an address.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
		// 开启时间线程
		startTimeThread();
	}

	/**
	 * 设置页面经纬度地址数据等
	 * boolean isFirst - 是否是第一次进入相机页面
	 * */
	@SuppressLint("SimpleDateFormat")
	private void setData(boolean isFirst){
		// Reads only the shared static values, so it shows the latest fix whichever caller
		// triggered it.
		longitude.setText("经度:"+MyApplication.nowLongitude);
		latitude.setText("纬度:"+MyApplication.nowLatitude);
		location.setText("位置:"+MyApplication.nowLocationDetail);
	}
	
	
	// 监听按钮点击事件
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Both screens are started from the activity kept by CameraComponentSimple.
			if(v==iv_video){
				intent = new Intent(CameraComponentSimple.activity, MediaRecorderActivity.class);
			}else if(v==tv_upload){
				intent = new Intent(CameraComponentSimple.activity, AlbumActivity.class);
			}
			startActivity(intent);
		}
	};

	/**
	 * 启动时间线程
	 * */
	private void startTimeThread() {
		// Each call starts a separate thread, which runs until isRun is cleared.
		Thread timeThread = new Thread(new TimeThread());
		timeThread.start();
	}
	/**
	 * 实时更新时间，400ms一次
	 * */
	@SuppressLint("SimpleDateFormat")
	private class TimeThread implements Runnable {
		@Override
		public void run() {
			//该线程在当前页有效
			while (isRun) {
				// Written here and read by CameraComponentSimple.DrawPic for the photo stamp.
				nowTime = System.currentTimeMillis();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(nowTime);
				String time = df.format(date);
				Message msg = Message.obtain();
				msg.what = 4546;
				msg.obj = time;
				// Label updates go through the handler because this loop runs on a background
				// thread.
				handler.sendMessage(msg);
				try {
					// An interrupt is only logged, and the loop keeps running while isRun is true.
					Thread.sleep(400);
				} catch (InterruptedException e) {
				 e.printStackTrace();
				}
			}
		}
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration in loadView; the time loop exits after its current sleep.
		getActivity().unregisterReceiver(receiver);
		isRun = false;
		locationClient.stop();
	}
	
	public void showTip(){
		String message = "举报注意事项\n"
				+"1、拍摄图片时，要能清晰地反映违法车辆号牌、违法车辆外观及违法事实，至少拍摄两张以上的相片；\n"
				+"2、驾驶员在行车的过程中应严格遵守交通法规，不得在驾驶过程中或其它有碍交通安全的情况下拍照。";
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("注意事项");
        dialog.setMessage(message);
        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
	}
}
