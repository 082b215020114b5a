/*
 * Runs a photo screen that shows the camera preview on a SurfaceView, with a Baidu map that
 * follows the device's location. Each location fix is written into shared Constants fields, which
 * later stamp and catalogue each shot. A shutter tap sends the JPEG bytes to saveToSDCard, which
 * writes the file, records it through PictureBLL and starts a thread that draws location and time
 * onto the image. A dialog then opens the upload screen with the keys/values built during the
 * save, or restarts the preview. The camera field is the single handle: every release path nulls
 * it, and the surface callbacks reopen it only when it is null.
 */
package com.gallavio.lubunu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bll.PictureBLL;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.entity.SizeMod;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.ListSort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click, touch and gesture listener; dispatchTouchEvent feeds every touch
 * to the gesture detector, so a swipe works anywhere on the screen.
 */
@SuppressLint("ClickableViewAccessibility")
public class PhotoActivity extends Activity implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	private static int best_index;
	private SurfaceView surfaceView = null;
	private ImageView iv_restart = null;
	private Button btn_takePhoto = null;
	private ImageView iv_upload = null;
	private ImageView iv_shootVideo = null;
	private TextView tv_back = null;
	/**
	 * Null whenever no camera is held, whether it never opened or was released; the surface
	 * callbacks and takePhoto test this before use.
	 */
	private Camera camera = null;
	/**
	 * Read from the open camera in surfaceChanged, adjusted there and written back with
	 * setParameters.
	 */
	private Camera.Parameters parameters = null;
	/**
	 * Rebuilt in onPictureTaken to hold the latest JPEG bytes under the key "bytes".
	 */
	private Bundle bundle = null;
	
	private int camera_direction = 0;
	private int camera_id = 0;
	
	private GestureDetector mGestureDetector;
	/**
	 * Horizontal swipe threshold in pixels: a fling from x=500 to x=300 covers 200 px and counts
	 * as a left swipe, while one to x=350 (150 px) does not.
	 */
	private int minSwipeDistance = 180;
	/**
	 * With zero, the test Math.abs(velocityX) > 0 passes for any fling that has horizontal speed.
	 */
	private int minVelocity = 0;
	//百度相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient = null;  
    private BDLocationListener myListener = null;  
    private MyLocationConfiguration.LocationMode locationMode;
	private TextView tv_longitude;
	private TextView tv_latitude;
	private TextView tv_location_info;
	
	/**
	 * Only the first fix recenters and zooms the map; later fixes just move the location marker.
	 */
	boolean isFirstLoc = true;
	//是否保存了照片，默认为false
	private static boolean isSaved = false;
	//提交的key和value
	private String[] keys = null;
	/**
	 * Paired by index with keys; both stay null until saveToSDCard has stored a shot.
	 */
	private String[] values = null;
	private String takeTime = null;
	//调用方的名字
	private String callerName;
	
	/**
	 * True from the takePicture call until the JPEG callback, or until onPause drops the camera.
	 */
	private Boolean isTaken = false;
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * initView must run before initMap and initSurfaceHolder, because both use views it looks up
	 * (mMapView and surfaceView).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		
		//获得intent中调用Activity的名字
		callerName = this.getIntent().getStringExtra("name");
		
		initGesture();
		initView();
		initMap();
		initSurfaceHolder();
	}
	/**
	 * Initialized when the instance is built, before onCreate; dialog() uses it for its builder.
	 */
	private Context context = this;
	
	private void initView() {
		//预览界面
		surfaceView = (SurfaceView) findViewById(R.id.sv_camera);
		iv_restart = (ImageView) findViewById(R.id.iv_delete);
		btn_takePhoto = (Button) findViewById(R.id.btn_takephoto);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		iv_shootVideo = (ImageView) findViewById(R.id.iv_shootvideo);
		tv_back = (TextView) findViewById(R.id.tv_photo_back);
		mMapView = (MapView) findViewById(R.id.mv_baidu);
		tv_longitude = (TextView) findViewById(R.id.tv_longitude);
		tv_latitude = (TextView) findViewById(R.id.tv_latitude);
		tv_location_info = (TextView) findViewById(R.id.tv_location_info);
		//监听
		iv_restart.setOnClickListener(this);
		btn_takePhoto.setOnClickListener(this);
		iv_upload.setOnClickListener(this);
		iv_shootVideo.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		
	}
	/**
	 * 设置surfaceView句柄
	 */
	private void initSurfaceHolder() {
		// A push-buffer surface type is what old Android versions need for a camera preview; newer
		// ones set it themselves.
		surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The surface buffer stays at 640x480, whatever size the view is laid out at.
		surfaceView.getHolder().setFixedSize(640, 480);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.setFocusable(true);// 设置焦点
		// The camera is opened and configured only from these callbacks, once the surface exists.
		surfaceView.getHolder().addCallback(new SurfaceCallback());
	}
	/**
	 * 手势监听初始化
	 */
	private void initGesture(){
		// The single-argument constructor sends onDown, onFling and the other gesture events to
		// this activity.
		mGestureDetector = new GestureDetector(this);
	}
	/**
	 * 显示经纬度等信息
	 */
	private void initData(){
		// Shows the values MyLocationListener has just stored; it is called after every fix.
		tv_longitude.setText(Constants.CURRENT_LONGITUDE);
		tv_latitude.setText(Constants.CURRENT_LATITUDE);
		tv_location_info.setText(Constants.CURRENT_LOCATION);
	}
	
	/**
	 *按钮点击监听，返回/重新拍照/拍照/上传/拍视频
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_photo_back:
			finish();
			break;
		case R.id.iv_delete:
			// Retake: the shot's file is removed, the preview that takePicture stopped is
			// restarted, and the icons go back to shooting mode.
			deletePhoto();
			camera.startPreview();
			setInvisible();
			break;
		case R.id.btn_takephoto:
			takePhoto();
			break;
		case R.id.iv_shootvideo:
			// Release the camera before opening the video screen: only one client can hold it at a
			// time. Setting the field to null makes onPause and surfaceDestroyed skip a second
			// release. It is null already if it could not be opened.
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			// finish() takes this screen off the back stack, so Back from the video screen does
			// not return here.
			finish();
			Intent intent = new Intent();
			intent.setClass(PhotoActivity.this, ShootVideoActivity.class);
			PhotoActivity.this.startActivity(intent);
			PhotoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.iv_upload:
			finish();
			// Passes the keys/values of the last saved shot to the upload screen.
			GeneralMethodUtils.startActivity(PhotoActivity.this, UploadPhotoActivity.class,keys,values);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重新拍照前删除存图片
	 */
	@SuppressLint("ShowToast") 
	private void deletePhoto() {
		// jpgFile is the last file saveToSDCard wrote; the existence check makes a second retake
		// on a removed file do nothing.
		if(jpgFile.exists() && jpgFile.isFile()){
			jpgFile.delete();
			Log.i("PHOTO", "照片已经删除");
		}
		
	}
	/**
	 * 显示重新拍摄和上传图标
	 */
	private void setVisible(){
		// Review state after a shot: only retake and upload show. setInvisible below restores the
		// shooting state.
		iv_shootVideo.setVisibility(View.INVISIBLE);
		iv_restart.setVisibility(View.VISIBLE);
		iv_upload.setVisibility(View.VISIBLE);
		btn_takePhoto.setVisibility(View.INVISIBLE);
		tv_back.setVisibility(View.INVISIBLE);
	}
	/**
	 * 隐藏重新拍摄和上传图标
	 */
	private void setInvisible(){
		iv_restart.setVisibility(View.INVISIBLE);
		iv_upload.setVisibility(View.INVISIBLE);
		btn_takePhoto.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.VISIBLE);
		iv_shootVideo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 拍照方法
	 */
	private void takePhoto(){
		// Shutter and raw callbacks are null; only the JPEG callback is used. A tap does nothing
		// without an open camera (it failed to open, or onPause released it) or while a shot is
		// still in progress, which takePicture would reject.
		if (camera==null||isTaken) {
			return;
		}
		isTaken = true;
		// The JPEG callback runs on the looper of the thread that opened the camera. Here that is
		// the UI thread, through the surface callbacks, so the callback can show a dialog and
		// toasts.
		camera.takePicture(null, null, new MyPictureCallback());
	}
	
	//快门回调
	private final class MyShutterCallback implements Camera.ShutterCallback{

		@Override
		public void onShutter() {
			
		}
	}
	//相片回调
	/**
	 * 用于接收已压缩为JPEG格式的图像数据
	 */
	private final class MyPictureCallback implements Camera.PictureCallback{

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Cleared first, so a failed save still lets the user take another shot.
			isTaken = false;
			try {
				bundle = new Bundle();
				bundle.putByteArray("bytes", data);
				// Throws if the file cannot be written. The catch then skips the dialog, the toast
				// and the flag.
				saveToSDCard(data);
				//弹出上传提示框
				dialog();
				Toast.makeText(getApplicationContext(), "抓拍成功", Toast.LENGTH_SHORT).show();
				//标记已保存
				isSaved = true;
			} catch (Exception e) {
				e.printStackTrace();
				// Taking the picture stopped the preview; restart it for another shot.
				Toast.makeText(getApplicationContext(), "抓拍失败", Toast.LENGTH_SHORT).show();
				camera.startPreview();
			}
		}
	}
	
	
	public void initMap() { 
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		// Must be on for setMyLocationData to draw the location marker.
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化  
        mLocationClient = new LocationClient(this);  
        myListener = new MyLocationListener();  
        mLocationClient.registerLocationListener(myListener);  
        // Options are applied before start(), so the first request already uses them.
        setLocationOption();
        mLocationClient.start(); 
        //普通地图，开启实时路况
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setTrafficEnabled(true);
	}
	
	/**
	 * Each fix updates the shared Constants coordinates and address, moves the marker, recenters
	 * on the first fix and refreshes the three text views.
	 */
	public class MyLocationListener implements BDLocationListener { 
		
        @Override  
        public void onReceiveLocation(BDLocation location) {  
            // map view 销毁后不在处理新接收的位置  
            if (location == null || mMapView == null)  
                return;  
            //获得当前坐标
            Constants.CURRENT_LATITUDE = String.valueOf(location.getLatitude());
            Log.d("纬度", Constants.CURRENT_LATITUDE);
            Constants.CURRENT_LONGITUDE = String.valueOf(location.getLongitude());
            Log.d("经度", Constants.CURRENT_LONGITUDE);
            Constants.CURRENT_LOCATION = location.getAddrStr();
            // A fix without an address (GPS only, or a failed lookup) gives null; Log throws on null.
            Log.d("位置信息", String.valueOf(Constants.CURRENT_LOCATION));
            // Accuracy is the fix radius; the direction is fixed at 10 degrees instead of coming
            // from the device.
            MyLocationData locData = new MyLocationData.Builder()  
                    .accuracy(location.getRadius())  
                    .direction(10).latitude(location.getLatitude())  
                    .longitude(location.getLongitude()).build();  
            mBaiduMap.setMyLocationData(locData);  
            if (isFirstLoc) {  
                isFirstLoc = false;  
                LatLng latLng = new LatLng(location.getLatitude(),  
                        location.getLongitude());  
                // Zoom level 17 gives a street-level view around the first fix.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);  
                mBaiduMap.animateMapStatus(update);
            }  
            //更新UI信息
            initData();
        }  
    }  
	private void setLocationOption(){  
        LocationClientOption option = new LocationClientOption();  
        option.setOpenGps(true);// 打开gps  
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度定位模式  
        // bd09ll returns Baidu's BD-09 coordinates, so the latitude and longitude stored and
        // stamped on photos are in that system, not raw GPS WGS-84.
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间  
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息  
        option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头 ，面对方向  
        option.setAddrType("all");
        mLocationClient.setLocOption(option);  
    }
	
	/**
	 * 重新拍照或者上传提示
	 */
	protected void dialog() {  
        // Three ways out: Confirm opens the upload screen, while Cancel or dismissing with Back
        // restarts the preview. Either way the file and its database row stay.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setMessage("需要立即上传吗？");  
        builder.setTitle("路不怒提示");  
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog,int which) {  
                dialog.dismiss();
                finish(); 
                // keys/values were set by the saveToSDCard call that ran just before this dialog.
                GeneralMethodUtils.startActivity(PhotoActivity.this, UploadPhotoActivity.class,keys,values);
            }  
        });  
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog,int which) {  
                dialog.dismiss();  
                camera.startPreview();
            }  
        });  
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	camera.startPreview();
            }
        });
        builder.create().show();  
  
    }  
	
	
	//保存文件到指定路径
	private File jpgFile;
	private String filename;
	@SuppressLint("SimpleDateFormat") 
    public void saveToSDCard(byte[] data) throws IOException {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmsss");
        SimpleDateFormat takeTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        filename = simpleDateFormat.format(date) + ".jpg";
        // Human-readable time, stored in the database row and drawn onto the image.
        takeTime = takeTimeFormat.format(date);
        // The same base folder and file name are rebuilt in saveToDB for the stored path.
        File pictureDir = new File(Environment.getExternalStorageDirectory() + "/lubunu/picture");
		if (!pictureDir.exists()) {
			pictureDir.mkdirs();
		}
        jpgFile = new File(pictureDir,filename);
    	FileOutputStream fos=new FileOutputStream(jpgFile);
    	fos.write(data);
    	fos.flush();
    	fos.close();
    	
    	// "name" tells the upload screen which screen sent the file.
    	keys = new String[]{"filepath", "filename", "taketime", "name"};
    	values = new String[]{jpgFile.toString(), filename, takeTime, "PhotoActivity"};
    	
    	// Reads filename and takeTime set above and the current Constants location, so it must
    	// come after them.
    	saveToDB();
    	
    	// Stamping decodes and re-encodes the full image, so it runs off the UI thread. The thread
    	// gets this shot's path and time: the fields change with the next shot.
    	final String path = jpgFile.getAbsolutePath();
    	final String time = takeTime;
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					DrawPic(path, time);
				} catch (OutOfMemoryError e) {
					// Too large to stamp in memory: the shot stays as taken.
					e.printStackTrace();
				}
			}
		}).start();
    	
    }
	
	/**
	 * 保存到数据库
	 */
	private void saveToDB() {
		// A PictureBLL is opened for this single insert and closed right after.
		PictureBLL pictureBLL = new PictureBLL(PhotoActivity.this);
		//保存图片
		Picture picture = new Picture();
		picture.setFilename(filename);
		picture.setTaketime(takeTime);
		picture.setLatitude(Constants.CURRENT_LATITUDE);
		picture.setLongitude(Constants.CURRENT_LONGITUDE);
		picture.setLocation(Constants.CURRENT_LOCATION);
		// Built from the same folder and name as jpgFile, so the row points at the file just
		// written.
		picture.setPath(Environment.getExternalStorageDirectory() + "/lubunu/picture/" + filename);
		pictureBLL.addPictureData(picture);
		
		pictureBLL.close();
	}
	
	//camera参数
    public void setCameraAndDisplay(int screenWidth, int screenHeight) {
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        }
        camera.cancelAutoFocus();
    }

	//camera回调,预览界面变化时调用
	/**
	 * 打开相机、设定预览/拍照/视频分辨率并释放相机资源
	 */
	public class SurfaceCallback implements SurfaceHolder.Callback{
		
		/**
		 * 打开相机并开始预览
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if(camera==null){
					// Camera.open() opens the first back-facing camera and throws if another
					// client holds it; the catch leaves the preview blank.
					camera = Camera.open();
					camera.setPreviewDisplay(holder);
					// Rotates only the on-screen preview for portrait; the saved JPEG is rotated
					// through setRotation(90) further down.
					camera.setDisplayOrientation(90);
					camera.startPreview();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 获得最佳的预览、照片和视频分辨率并设定相机参数
		 */
		@SuppressLint("UseSparseArrays") 
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
				int width, final int height) {
			// Second chance to open, for when surfaceCreated failed.
			if (camera==null) {
				try {
					camera = Camera.open();
					camera.setPreviewDisplay(holder);
					camera.setDisplayOrientation(90);
					camera.startPreview();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// No camera to set up when it could not be opened, e.g. another app holds it.
			if (camera==null) {
				return;
			}
			parameters = camera.getParameters();//camera方法
			//屏幕分辨率
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // Height over width of the screen. A portrait 1080x1920 screen gives 1920/1080 ≈
            // 1.778. Camera sizes are listed landscape, so 1920x1080 has width/height 1.778, a
            // difference of 0.
            float wh = (float)screenHeight/screenWidth;
            
            //拍照获得格式
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            List<SizeMod> sizePicList = new ArrayList<SizeMod>();
			if (pictureSizes!=null&&pictureSizes.size()>0) {
				for (int i = 0; i < pictureSizes.size(); i++) {

					Log.d("支持的图片分辨率",pictureSizes.get(i).height+","+pictureSizes.get(i).width);
					//筛选高600px以上，3000px以下；后比较宽高比
					if (pictureSizes.get(i).height>600&&pictureSizes.get(i).height<3000) {
						float whmod = Math.abs((float)pictureSizes.get(i).width/pictureSizes.get(i).height-wh);
						SizeMod sizeMod = new SizeMod();
    					sizeMod.setHeight(pictureSizes.get(i).height);
    					sizeMod.setWidth(pictureSizes.get(i).width);
    					sizeMod.setMod(whmod);
    					sizePicList.add(sizeMod);
					}
				}
				ListSort<SizeMod> sizeMods = new ListSort<SizeMod>();
				// Sorting by getMod ascending is what makes index 0 the closest aspect match used
				// below.
				sizeMods.Sort(sizePicList, "getMod", "asc");//注意getMod
				//拍照分辨率已设定; a camera with no size in the range keeps its default (likewise below)
				if (sizePicList.size()>0) {
					parameters.setPictureSize(sizePicList.get(0).getWidth(), sizePicList.get(0).getHeight());
					Log.d("图片分辨率",""+sizePicList.get(0).getWidth()+","+sizePicList.get(0).getHeight());
				}
			}
            
            //camera预览格式
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            List<SizeMod> sizeList = new ArrayList<SizeMod>();
			if (previewSizes!=null&&previewSizes.size()>0) {
				for (int i = 0; i < previewSizes.size(); i++) {

					Log.d("支持的预览分辨率",previewSizes.get(i).height+","+previewSizes.get(i).width);
					//筛选宽1000px以上，2000px以下；后比较宽高比
					if (previewSizes.get(i).width>1000&&previewSizes.get(i).width<2000) {
						float whmod = Math.abs((float)previewSizes.get(i).width/previewSizes.get(i).height-wh);
						SizeMod sizeMod = new SizeMod();
    					sizeMod.setHeight(previewSizes.get(i).height);
    					sizeMod.setWidth(previewSizes.get(i).width);
    					sizeMod.setMod(whmod);
    					sizeList.add(sizeMod);
    					// The pair is rewritten for every candidate, so only the last candidate in
    					// the list decides. With candidates 1920x1080 then 1280x720, it ends at 0
    					// and the sorted best is used; with 1280x720 then 1920x1080, 1920x1080 is
    					// forced.
    					if (previewSizes.get(i).width==1920) {
    						Constants.PREVIEW_BEST_WIDTH = 1920;
    						Constants.PREVIEW_BEST_HEIGHT = 1080;
						}else {
							Constants.PREVIEW_BEST_WIDTH = 0;
    						Constants.PREVIEW_BEST_HEIGHT = 0;
						}
					}
				}
				ListSort<SizeMod> sizeMods = new ListSort<SizeMod>();
				sizeMods.Sort(sizeList, "getMod", "asc");//注意getMod
				//预览分辨率已设定
				if (sizeList.size()>0) {
					if (Constants.PREVIEW_BEST_WIDTH==0) {
						parameters.setPreviewSize(sizeList.get(0).getWidth(), sizeList.get(0).getHeight());
					}
					else {
						parameters.setPreviewSize(Constants.PREVIEW_BEST_WIDTH, Constants.PREVIEW_BEST_HEIGHT);
					}
					Log.d("预览分辨率",""+sizeList.get(0).getWidth()+","+sizeList.get(0).getHeight());
				}
			}
            
			//视频格式
			List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
			List<SizeMod> sizeVidList = new ArrayList<SizeMod>();
			if (videoSizes!=null&&videoSizes.size()>0) {
				for (int i = 0; i < videoSizes.size(); i++) {

					Log.d("支持的视频分辨率",videoSizes.get(i).height+","+videoSizes.get(i).width);

					// The chosen video size is not applied to this camera; it is published in
					// Constants for other code to read.
					if (videoSizes.get(i).width>600&&videoSizes.get(i).width<2000) {
						float whmod = Math.abs((float)videoSizes.get(i).width/videoSizes.get(i).height-wh);
						SizeMod sizeMod = new SizeMod();
    					sizeMod.setHeight(videoSizes.get(i).height);
    					sizeMod.setWidth(videoSizes.get(i).width);
    					sizeMod.setMod(whmod);
    					sizeVidList.add(sizeMod);
					}
				}
				ListSort<SizeMod> sizeMods = new ListSort<SizeMod>();
				sizeMods.Sort(sizeVidList, "getMod", "asc");//注意getMod
				//最佳视频分辨率已确定
				if (sizeVidList.size()>0) {
					Constants.VIDEO_BEST_HEIGHT = sizeVidList.get(0).getHeight();
					Constants.VIDEO_BEST_WIDTH = sizeVidList.get(0).getWidth();
					Log.d("视频分辨率",""+sizeVidList.get(0).getWidth()+","+sizeVidList.get(0).getHeight());
				}
			}
			
            //camera质量
            parameters.setJpegQuality(100);
			// The camera may apply this only as an EXIF orientation tag, which is why DrawPic
			// copies that tag back after re-encoding.
			parameters.setRotation(90);
			
			//聚焦
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

            }
            // With a continuous focus mode, cancelAutoFocus lets continuous focusing run instead
            // of holding a locked focus.
            camera.cancelAutoFocus();
			
			//设定参数
			camera.setParameters(parameters);
            
		}
		
		/**
		 * 资源释放
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Same release sequence as onPause and the video switch; clearing the field avoids
			// releasing twice.
			if(camera!=null){
				camera.setPreviewCallback(null);
			    camera.stopPreview();
			    camera.release();
			    camera=null;
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen comes back, it returns to shooting mode.
		setInvisible();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Another app can take the camera while this screen is paused; the surface callbacks
		// reopen it when the surface is created again.
		if(camera!=null){
			camera.setPreviewCallback(null);
		    camera.stopPreview();
		    camera.release();
		    camera=null;
		    // A shot still in progress is dropped with the camera.
		    isTaken = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fixes arrive every five seconds until the client is stopped.
		mLocationClient.stop();
		// The MapView's own lifecycle call, made after the location client has stopped.
		mMapView.onDestroy();
	}
	
	/**
	 * 手势监听对应方法<br/>
	 * 按下时调用
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * 抛动时调用
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward swipe longer than minSwipeDistance goes to the video screen, releasing the
		// camera first as the video icon does.
		if (e1.getX()-e2.getX()>minSwipeDistance&&Math.abs(velocityX)>minVelocity) {
			if(camera!=null){
				camera.setPreviewCallback(null);
			    camera.stopPreview();
			    camera.release();
			    camera=null;
			}
			finish();
			//Intent跳转到对应视频录制界面
			Intent intent = new Intent();
			intent.setClass(PhotoActivity.this, ShootVideoActivity.class);
			PhotoActivity.this.startActivity(intent);
			PhotoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else if (e2.getX()-e1.getX()>minSwipeDistance&&Math.abs(velocityX)>minVelocity) {
			Toast.makeText(this, "向右手势", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored and normal dispatch always follows, so buttons still
		// get their clicks when a gesture is seen.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 监听返回键，返回MainActivity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back finishes this screen and opens MainActivity; false is returned for every key, Back
	    // included.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();
	        Intent intent = new Intent(this, MainActivity.class);
	        startActivity(intent);
	    }
	    return false;
	}
	/**
	 * 
	 * @param src
	 * @param text1
	 * @param text2
	 * @param text3
	 * @param text4
	 * @return
	 * 功能描述：用于在照相时在照片上添加文字
	 */
	public Bitmap drawText(Bitmap src,String text1,String text2,String text3,String text4) {  
		// Both bitmaps use 4 bytes per pixel: a 3264x2448 shot needs 7,990,272 × 4 ≈ 32 MB here,
		// on top of the decoded source. That is why the caller catches OutOfMemoryError.
		Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888); // 建立一个空的BItMap  
		Canvas canvas = new Canvas(newb);// 初始化画布  
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG); // 建立画笔  
		// 30 px in image pixels, so the same text covers a smaller share of a larger photo.
		textPaint.setTextSize(30.0f);// 字体大小  
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);// 采用默认的粗体  
		textPaint.setColor(Color.RED);   // 采用的颜色  
		canvas.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src  
		// drawText draws a single line and does not break at the appended \r\n, so each text gets
		// its own call, with baselines 34 px apart.
		canvas.drawText(text1, 20, 26, textPaint);// 开始画入  
		canvas.drawText(text2, 20, 60, textPaint);// 开始画入  
		canvas.drawText(text3, 20, 94, textPaint);// 开始画入  
		canvas.drawText(text4, 20, 128, textPaint);// 开始画入  
		canvas.save(Canvas.ALL_SAVE_FLAG);// 保存  
		canvas.restore();// 恢复  
		return newb;  
	}
	/**
	 * 
	 * @param bm
	 * @return bytes
	 * 功能描述：用于实现Bitmap转为Bytes的类型，实现文件的保存
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// JPEG, as the file's .jpg name says.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
		// The whole re-encoded image is held in memory before it is written.
		return baos.toByteArray();  
	}
	/**
	 * 
	 * @param sourcepath
	 * @param takeTime
	 * 功能描述：在照片上加上位置、经纬度和时间，并写回照片文件
	 */
	public void DrawPic(String sourcepath, String takeTime) {  
		// Runs on the stamping thread. Location text comes from Constants at the time it runs,
		// which a new fix may have changed since the shot; the time comes from the argument.
		Bitmap newpic;  
		Bitmap pic = BitmapFactory.decodeFile(sourcepath);  
		// Nothing to stamp if the file is gone (a retake deleted it) or holds no image.
		if (pic == null) {
			return;
		}
		String orientation = null;
		try {
			// The camera may mark the shot's rotation only in its EXIF data, which re-encoding drops.
			orientation = new ExifInterface(sourcepath).getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String text1 = "位置：" + Constants.CURRENT_LOCATION + "\r\n";  
		String text2 = "经度：" + Constants.CURRENT_LONGITUDE + "\r\n";
		String text3 = "纬度：" + Constants.CURRENT_LATITUDE + "\r\n";
		String text4 = "时间：" + takeTime + "\r\n"; 
		newpic = drawText(pic, text1, text2, text3, text4);  
		byte[] newdata = Bitmap2Bytes(newpic);  
		File f =new File(sourcepath);
		FileOutputStream fos;  
		try {  
			// Overwrites the same file in place. Bitmap.compress writes no EXIF, so the saved
			// orientation tag is written back afterwards when there was one.
			fos = new FileOutputStream(f);  
			fos.write(newdata);  
			fos.flush();  
			fos.close();  
			if (orientation != null) {
				ExifInterface exif = new ExifInterface(sourcepath);
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
				exif.saveAttributes();
			}
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
	}  
	
}
