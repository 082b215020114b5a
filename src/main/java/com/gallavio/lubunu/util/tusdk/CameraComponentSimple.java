/*
 * Opens the TuSDK camera screen and turns each captured photo into a stamped, saved and recorded
 * picture. showSimple builds a TuCameraOption around CustomCameraFragment, registers this object
 * as the delegate and keeps the activity in a static field. After each capture, a new thread
 * decodes the temp image, draws the address, coordinates, time and a logo on it through DrawPic
 * and drawText, writes it as JPEG with savePhotoToSDCard and inserts a row with saveToDB. The path
 * and fileName fields carry the file's location from the save step to the database step, so both
 * steps run under one lock on this object.
 */
package com.gallavio.lubunu.util.tusdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.db.PictureBLL;
import com.gallavio.lubunu.util.NumberUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class CameraComponentSimple extends SimpleBase implements
		TuCameraFragment.TuCameraFragmentDelegate {
	/**
	 * Set just before each save and read by saveToDB; every capture thread shares them.
	 */
	private String fileName ="";
	private String path ="";

	/**
	 * Passes group 1 and the camera title string up to SimpleBase.
	 */
	public CameraComponentSimple() {
		super(1, R.string.simple_CameraComponent);
	}

	/**
	 * 拍摄组件
	 * 部分参数解释：
	 *  1、option.setEnableFilters(true);//是否启用特效
	 *  2、option.setEnableFiltersHistory(true);//是否启用历史最近使用的滤镜
	 */
	@Override
	public void showSimple(Activity activity) {
		// With no activity, or a camera the helper reports as unsupported (it then shows an alert
		// itself), nothing is opened.
		if (activity == null)
			return;
		// 检查是否支持拍摄
		if (CameraHelper.showAlertIfNotSupportCamera(activity))
			return;
		TuCameraOption option = new TuCameraOption();
		// Uses CustomCameraFragment and its layout, so the screen gets that fragment's coordinate,
		// time and button views.
		option.setComponentClazz(CustomCameraFragment.class);
		option.setRootViewLayoutId(CustomCameraFragment.getLayoutId());
 
		// Saving to a temp file fills result.imageFile, which the capture callback decodes; the
		// system album is not written.
		option.setSaveToTemp(true);// 设置图片是否保存到临时文件
		option.setSaveToAlbum(false); // 设置是否保存到系统相册
		option.setEnableFilters(true);// 是否显示滤镜菜单按键
		option.setShowFilterDefault(true);// 默认显示滤镜选项
		option.setEnableFilterConfig(false);// 是否显示滤镜配置按钮
		option.setSaveLastFilter(true);// 是否保存最后一次使用滤镜
		option.setAutoSelectGroupDefaultFilter(true);// 是否自动选择滤镜组默认滤镜
		option.setEnableFiltersHistory(true);// 启用历史最近使用的滤镜
		option.setEnableOnlineFilter(true);
		option.setDisplayFiltersSubtitles(true);//是否显示滤镜副标题
		// Because the preview is not released automatically, onTuCameraFragmentCaptured restarts
		// it after each shot.
		option.setAutoReleaseAfterCaptured(false);// 捕获图片后是否自动停止预览,false需要手动调用 camera.startCameraCapture()
		option.setEnableLongTouchCapture(true);// 是否开启长按拍照

		TuCameraFragment fragment = option.fragment();
		fragment.setDelegate(this);
		
		this.componentHelper = new TuSdkHelperComponent(activity);
		this.componentHelper.presentModalNavigationActivity(fragment, true);
		// drawText reads this static activity for the logo resource, and CustomCameraFragment uses
		// it to start its activities.
		CameraComponentSimple.activity = activity;
	}

	/**
	 * Called once per shot; stamping and saving go to a new thread so the preview can restart at
	 * once and the upload button can be shown.
	 */
	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment fragment,
			final TuSdkResult result) {
		// 后台绘制水印并保存图片
		new Thread(new Runnable() {
			@Override
			public void run() { 
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(result.imageFile.getPath());
					// No image in the file: nothing to stamp or save.
					if (bitmap == null) {
						return;
					}
					// 连拍时各线程共用path和fileName，一次只让一个线程写入并存库
					synchronized (CameraComponentSimple.this) {
						// The name comes from the current time in milliseconds and is chosen
						// inside the lock, so saveToDB records the same path and name that were
						// just written.
						path = Environment.getExternalStorageDirectory()+"/fulu/picture/";
						fileName = System.currentTimeMillis()+".jpg";
						savePhotoToSDCard(DrawPic(bitmap),path,fileName);
					
						saveToDB();
					}
				} catch (OutOfMemoryError e) {
					// Too large to stamp in memory: the shot is not saved, and the app goes on.
					e.printStackTrace();
				}
			}
		}).start();
		 
		fragment.getCamera().startCameraCapture(); // 如需保持相机预览，手动重新启动预览。
		// tv_upload is the static view set in CustomCameraFragment.loadView, so that fragment's
		// view must have loaded before a capture arrives.
		CustomCameraFragment.tv_upload.setVisibility(View.VISIBLE);
	}

	/**
	 * 保存到数据库
	 * */
	@SuppressLint("SimpleDateFormat")
	private void saveToDB(){
		// Builds one Picture row from the current fileName and path plus MyApplication's location
		// values; taketime comes from the location fix time, nowLocationTime, not from the time
		// stamped on the photo.
		PictureBLL pictureBLL = new PictureBLL();
		Picture picture = new Picture();
		picture.setFilename(fileName);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(MyApplication.nowLocationTime);
		picture.setTaketime(df.format(date));
		picture.setLatitude(MyApplication.nowLatitude+"");
		picture.setLongitude(MyApplication.nowLongitude+"");
		picture.setLocation(MyApplication.nowLocationDetail);
		// The stored path is the full file path, directory plus name.
		picture.setPath(path+fileName);
		pictureBLL.addPictureData(picture);
	}
	
	/**
	 * 照片上绘制信息
	 * */
	@SuppressLint("SimpleDateFormat")
	public Bitmap DrawPic(Bitmap pic){
		// Builds four labelled strings from the shared location state and hands them to drawText;
		// coordinates are rounded by NumberUtils.save3Point.
		String location = "位置："+MyApplication.nowLocationDetail+"\r\n";
		String longitude = "经度："+NumberUtils.save3Point(MyApplication.nowLongitude)+"\r\n";
		String latitude = "纬度："+NumberUtils.save3Point(MyApplication.nowLatitude)+"\r\n";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The stamped time is CustomCameraFragment.nowTime, which its TimeThread refreshes every
		// 400 ms, so it can trail the real capture moment slightly.
		Date date = new Date(CustomCameraFragment.nowTime);
		String time = "时间："+df.format(date)+"\r\n";
		return drawText(pic,location,longitude,latitude,time);
	}

	/**
	 * Copies src onto a new bitmap of the same size, wraps the location over as many lines as it
	 * needs, then draws longitude, latitude and time one line each. Line i sits at y = 26 + i*34,
	 * so with a one-line location the time line lands at 26 + 3*34 = 128.
	 */
	public Bitmap drawText(Bitmap src,String location,String longitude,String latitude,String time) {
		Bitmap.Config config;
		int txtLength;
		int wdLength;
		float txtSize = 24;//字体大小
		int basicHigh = 26;//基准高度
		int chaHigh = 34;//行高
		int i = 0;//位置倍率
		
		int width =src.getWidth();
		int height = src.getHeight();
		config = Bitmap.Config.ARGB_8888;
		// Drawing on a new mutable bitmap leaves src unchanged but holds a second full-size
		// ARGB_8888 image in memory; the capture thread catches the OutOfMemoryError this can
		// cause.
		Bitmap stamped = Bitmap.createBitmap(width, height, config);
		Canvas cv = new Canvas(stamped);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		paint.setTextSize(txtSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.RED);

		cv.drawBitmap(src, 0, 0, null);

		txtLength= location.length();// 字数
		// Leaves three character widths free: for a 1080 px wide photo, 1080 - 3*24 = 1008.
		wdLength = (int)(width-txtSize*3);//可显示宽度
	 
		// The width estimate treats every character as txtSize pixels wide.
		if(txtLength*txtSize >= wdLength){//如果字数超过一行
			// fullLines and linesUsed give a ceiling of the line count, e.g. 50 chars * 24 / 1008 =
			// 1.19, so lineCount = 2.
			int fullLines = (int) (txtLength * txtSize*1.0f/wdLength);//整行数
			float linesUsed = txtLength * txtSize*1.0f/wdLength;//计算当前字数用了多少行字
			int lineCount;
			
			if(linesUsed > fullLines){
				lineCount = fullLines+1;
			}else{
				lineCount = fullLines;
			}
			// For example, 1008 / 24 gives 42 characters per line.
			int oneLineTxtCount = (int) (wdLength/txtSize);
			
			
			for(int n = 0;n<lineCount;n++){//按行画内容
				// Full chunks are cut from the front of location, and a shorter remainder goes to
				// the else branch.
				if(location.length()>=oneLineTxtCount){
					if(n==0){//第一行不同
                        cv.drawText(location.substring(0, oneLineTxtCount),
                                20, basicHigh+i*chaHigh, paint);
					}else{
                        cv.drawText(location.substring(0, oneLineTxtCount),
                                20+txtSize*3, basicHigh + i* chaHigh, paint);
					}
					++i;
					location = location.substring(oneLineTxtCount,location.length());//截去已绘制的部分
				}else{
                    cv.drawText(location.substring(0, location.length()),
                            20+txtSize*3, basicHigh + i* chaHigh, paint);
					++i;
				}
			}
		}else{
            // A location that fits is drawn on the first line at y 26.
            cv.drawText(location, 20, basicHigh, paint);
			++i;
		}
        cv.drawText(longitude,
                20, basicHigh + i* chaHigh, paint);
		++i;
        cv.drawText(latitude,
                20, basicHigh + i* chaHigh, paint);
		++i;
        cv.drawText(time,
                20, basicHigh + i* chaHigh, paint);
		
		// The logo is decoded on every call from the static activity, which must already be set by
		// showSimple.
		Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_picture_logo);
		// Places the logo so that a 10 px margin remains at the right and bottom edges.
		cv.drawBitmap(logo, src.getWidth()-logo.getWidth()-10, src.getHeight()-logo.getHeight()-10, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return stamped;
	}
	
	
	
	/**
	 * 保存图片
	 * 
	 * @param photoBitmap
	 * @param path
	 * @param photoName
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {
		// Creates missing directories, writes the bitmap as JPEG at quality 100, and deletes the
		// file if an exception is thrown while writing.
		File dir = new File(path);
		// 判断文件夹是否存在,如果不存在则创建文件夹
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(path, photoName); 
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(photoFile);
			// A null bitmap leaves an empty file behind, since the stream has already created it.
			if (photoBitmap != null) {
				if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutputStream)) {
					fileOutputStream.flush();
				}
			}
		} catch (Exception e) {
			photoFile.delete();
			e.printStackTrace();
		} finally {
			try {
				// If the stream was never opened, close throws NullPointerException, which this
				// catch only logs.
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(
			TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
		return false;
	}

	@Override
	public void onTuAlbumDemand(TuCameraFragment tuCameraFragment) {

	}

	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {

        // Component errors are only logged.
        TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
	}

	/**
	 * Static, so every instance shares it; showSimple sets it, and drawText and
	 * CustomCameraFragment read it.
	 */
	public static Activity activity ;
}
