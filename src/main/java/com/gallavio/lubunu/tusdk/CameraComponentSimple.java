/*
 * Opens the TuSDK camera as a modal page using a custom fragment layout with filters, album saving
 * and long-press video capture enabled. After showSimple presents the fragment, this object is its
 * delegate. The capture callback restarts the preview and reveals the upload button that
 * CustomCameraFragment exposes as a static field. The launching activity is also stored statically
 * so the fragment's video button can start another activity from it.
 */
package com.gallavio.lubunu.tusdk;

import android.app.Activity;
import android.view.View;

import com.gallavio.lubunu.R;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * 相机组件
 *
 */

public class CameraComponentSimple extends SimpleBase implements TuCameraFragment.TuCameraFragmentDelegate {

	/**
	 * Holds the activity from the most recent successful showSimple call. It stays null until
	 * then.
	 */
	public static Activity activity;

	public  CameraComponentSimple(){
		// Registers this sample under group 1 with its title string resource.
		super(1 ,  R.string.simple_CameraComponent);
	}

	@Override
	public void showSimple(Activity activity) {
		// Does nothing for a null activity, or when the camera helper reports the camera
		// unsupported.
		if(activity == null || CameraHelper.showAlertIfNotSupportCamera(activity)){
			return;
		}

		// 相机配置选项
		TuCameraOption option = new TuCameraOption();

		// 设置容器为自定义布局
		option.setComponentClazz(CustomCameraFragment.class);
		// 设置自定义布局ID
		option.setRootViewLayoutId(CustomCameraFragment.getLayoutId());
		//是否需要保存照片到系统相册
		option.setSaveToAlbum(true);
		//相册保存文件夹名
		option.setSaveToAlbumName("fulu");
		//是否激活滤镜功能
		option.setEnableFilters(true);
		//启用默认滤镜
		option.setShowFilterDefault(true);
		//启用滤镜配置选项
		option.setEnableFilterConfig(false);
		//自动保持上一次用过的滤镜
		option.setSaveLastFilter(true);
		//自动选择组默认滤镜
		option.setAutoSelectGroupDefaultFilter(true);
		//是否启用最近使用滤镜
		option.setEnableFiltersHistory(true);
		//启用在线滤镜功能
		option.setEnableOnlineFilter(true);
		//在滤镜视图上显示滤镜副标题
		option.setDisplayFiltersSubtitles(true);
		//不自动关闭页面，回调onTuCameraFragmentCaptured时，用户自己处理页面结束事宜
		option.setAutoReleaseAfterCaptured(false);
		//长按拍摄视频
		option.setEnableLongTouchCapture(true);

		// 生成相机控制器
		TuCameraFragment fragment = option.fragment();
		// 给相机控制器委托对象
		fragment.setDelegate(this);
		// 打开页面
		componentHelper = new TuSdkHelperComponent(activity);
		// The fragment is shown only after all options and the delegate are set, since
		// option.fragment() builds it from the option values at that point.
		componentHelper.presentModalNavigationActivity(fragment, true);
		// Stored after presenting, so taps in the fragment reach this activity through the static
		// field.
		CameraComponentSimple.activity = activity;
	}

	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
		// 拍摄完成后重新开始预览，并显示上传按钮
		tuCameraFragment.getCamera().startCameraCapture();
		// Relies on CustomCameraFragment.loadView having already assigned the static tv_upload,
		// which is the case once the camera page is on screen.
		CustomCameraFragment.tv_upload.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
		// Does no asynchronous work and returns false.
		return false;
	}

	/**
	 * Album requests from the camera page are ignored.
	 */
	@Override
	public void onTuAlbumDemand(TuCameraFragment tuCameraFragment) {
	}

	/**
	 * 组件出错回调
	 *
	 * @param fragment
	 * @param result
	 * @param error
	 */
	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
		// Errors are only logged; the page stays open and nothing is retried.
		TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
	}
}
