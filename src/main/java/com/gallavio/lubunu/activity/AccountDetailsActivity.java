/*
 * Shows the signed-in user's profile from MyApplication.user and lets the user replace the avatar.
 * Tapping the avatar row opens a popup whose camera and album rows start an external activity.
 * onActivityResult sends either result to a 200 by 200 crop, then shows, saves and uploads the
 * cropped bitmap. The upload is a chain of callbacks: getToken stores a token, uploadToQiNiu puts
 * the file, and changeHeadImg posts the new URL. On status 1 it updates MyFragment's header image,
 * the in-memory user and the stored user. Other rows open edit screens.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bll.UserBLL;
import com.gallavio.lubunu.fragment.MyFragment;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.util.PictureUtils;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户中的账户详情界面
 */

public class AccountDetailsActivity extends Activity implements View.OnClickListener{

	
	/**
	 * 返回
	 */
	private LinearLayout ll_back;
	/**
	 * 圆形用户头像
	 */
	private LinearLayout ll_userIcon;
	
	private ImageView userIcon;
	
	/**昵称*/
	private LinearLayout ll_nickname;
	public static TextView tv_nickname;
	
	/**账号*/
	public static TextView tv_account;
	
	/**性别*/
	private LinearLayout ll_gender;
	public static TextView tv_gender;
	
	/**开户行*/
	private LinearLayout ll_my_bankcard;
	public static TextView tv_bank_card;
	
	/**所在区域*/
	public static TextView tv_region;
	
	/**绑定手机*/
	private LinearLayout ll_binding_phone;
	public static TextView tv_binding_phone;
	
	/**车牌号*/
	private LinearLayout ll_platenum;
	public static TextView tv_platenum;
	
	/**行驶证*/
	private LinearLayout ll_driving_license;
	public static TextView tv_driving_licence;
	
	/**机动车登记证号*/
	private LinearLayout ll_machinenum;
	public static TextView tv_machinenum;
	
	/**
	 * Pixel size of the avatar view, read after the first layout pass and used to ask the image
	 * server for a matching size.
	 */
	private int width;
	private int height;
	
	/**
	 * Rebuilt on every avatar tap. The popup rows in onClick dismiss it, and they can only be
	 * tapped after showPopwindow has assigned it.
	 */
	private PopupWindow popWindow;
	private TextView camera;
	private TextView album;
	private LinearLayout cancel;

	/**
	 * Saved when the camera is launched so the TAKE_PHOTO result can crop this URI; the camera
	 * result itself carries no image here.
	 */
	private Uri cameraUri;
	/**
	 * Full URL of the uploaded avatar, built in the upload callback and then sent to the server
	 * and stored on the user.
	 */
	private String photoUrl;

	/** 拍照的请求标志 */
	protected static final int TAKE_PHOTO = 0;
	/** 从相册中选择的请求标志 */
	protected static final int CHOOSE_PICTURE = 1;
	/** 裁剪头像的请求标志 */
	protected static final int CROP_PHOTO = 2;
	/** 上传图片用的Token */
	private String token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_details);
		StatusBarUtil.setActionBar(this);
		initView();
	}

	private void initView() {
		// All ids are looked up in activity_account_details. The public static TextViews are
		// reassigned each time this activity is created.
		ll_back = (LinearLayout) findViewById(R.id.ll_back_accountdetails);
		ll_userIcon = (LinearLayout) findViewById(R.id.ll_usericon);
		ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
		userIcon = (ImageView) findViewById(R.id.iv_details_usericon);
		ll_my_bankcard = (LinearLayout) findViewById(R.id.ll_my_bankcard);
		ll_binding_phone = (LinearLayout)findViewById(R.id.ll_binding_phone);
		ll_driving_license = (LinearLayout)findViewById(R.id.ll_driving_license);
		ll_gender = (LinearLayout)findViewById(R.id.ll_gender);
		ll_platenum = (LinearLayout)findViewById(R.id.ll_platenum);
		ll_machinenum = (LinearLayout)findViewById(R.id.ll_machinenum);
		
		tv_nickname = (TextView)findViewById(R.id.tv_nickname_account_detatils);
		tv_account = (TextView)findViewById(R.id.tv_account_account_detatils);
		tv_gender = (TextView)findViewById(R.id.tv_gender_account_detatils);
		tv_bank_card = (TextView)findViewById(R.id.tv_bank_card_account_detatils);
		tv_region = (TextView)findViewById(R.id.tv_region_account_detatils);
		tv_binding_phone = (TextView)findViewById(R.id.tv_binding_phone_account_detatils);
		tv_platenum = (TextView)findViewById(R.id.tv_platenum_account_detatils);
		tv_driving_licence = (TextView)findViewById(R.id.tv_driving_licence_account_detatils);
		tv_machinenum = (TextView)findViewById(R.id.tv_machinenum_account_detatils);
		
		// The avatar is only loaded when the user has a non-empty URL. With null or an empty
		// string the ImageView keeps its inflated content.
		if(MyApplication.user.getImgurl() != null && (MyApplication.user.getImgurl().length() > 0) ) {
			ViewTreeObserver vto = userIcon.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener removes itself first so the image is requested once, not after
					// every layout pass. Waiting for layout matters because getWidth and getHeight
					// return 0 before the view is measured.
					userIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					width = userIcon.getWidth();
					height = userIcon.getHeight();
					BitmapUtils bitmapUtils = new BitmapUtils(AccountDetailsActivity.this);
					String url = MyApplication.user.getImgurl();
					// For a 120 by 120 view the request becomes the stored URL followed by
					// ?imageView2/1/w/120/h/120.
					url = url+"?imageView2/1"+"/w/"+width+"/h/"+height;
					bitmapUtils.display(userIcon, url);
				}
			});
		}
		// These texts are set only here, from the user object as it is when the activity is
		// created.
		tv_nickname.setText(MyApplication.user.getNickname());
		tv_account.setText(MyApplication.user.getAccount());
		tv_gender.setText(MyApplication.user.getSex());
		// The phone row always shows the fixed 已绑定 text, not a value from the user.
		tv_binding_phone.setText("已绑定");
		tv_platenum.setText(MyApplication.user.getPlatenum());
		tv_driving_licence.setText(MyApplication.user.getDrivinglicence());
		tv_machinenum.setText(MyApplication.user.getMachinenum());
		
		ll_back.setOnClickListener(this);
		ll_userIcon.setOnClickListener(this);
		ll_nickname.setOnClickListener(this);
		ll_my_bankcard.setOnClickListener(this);
		ll_binding_phone.setOnClickListener(this);
		ll_platenum.setOnClickListener(this);
		ll_driving_license.setOnClickListener(this);
		ll_machinenum.setOnClickListener(this);
		ll_gender.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_back_accountdetails:
			finish();
			break;
			
		//弹出修改用户头像的菜单
		case R.id.ll_usericon:
			showPopwindow();
			break;
		
		//跳转到昵称界面	
		case R.id.ll_nickname:
			GeneralMethodUtils.startActivity(AccountDetailsActivity.this, NickNameActivity.class);
			break;
		
		//跳转到性别界面
		case R.id.ll_gender:
			GeneralMethodUtils.startActivity(AccountDetailsActivity.this, GenderActivity.class);
			break;
			
		//跳转到我的银行卡界面
		case R.id.ll_my_bankcard:
			GeneralMethodUtils.startActivity(AccountDetailsActivity.this, MyBankcardActivity.class);
			break;
			
		//跳转到绑定手机号界面
		case R.id.ll_binding_phone:
			GeneralMethodUtils.startActivity(AccountDetailsActivity.this, BindingPhoneActivity.class);
			break;

		//跳到车牌号界面
		case R.id.ll_platenum:
			GeneralMethodUtils.startActivity(AccountDetailsActivity.this, PlateNumActivity.class);
			break;
		
		//跳转到行驶证界面
		case R.id.ll_driving_license:
			GeneralMethodUtils.startActivity(AccountDetailsActivity.this, DrivingLicenseActivity.class);
			break;
		
		//跳转到机动车登记证号界面
		case R.id.ll_machinenum:
			GeneralMethodUtils.startActivity(AccountDetailsActivity.this, MachineNumActivity.class);
			break;
			
		// The three cases below come from the popup's views, which showPopwindow registers with
		// this same listener. Each dismisses the popup before acting.
		case R.id.ll_cancel : {
			popWindow.dismiss();
			break;
		}
		//拍照
		case R.id.tv_photograph: {
			popWindow.dismiss();
			// The returned URI is kept in cameraUri because the crop step in onActivityResult
			// needs it.
			cameraUri = PictureUtils.takePhoto(AccountDetailsActivity.this,TAKE_PHOTO);
			break;
		}
		//从相册选择
		case R.id.tv_albums: {
			popWindow.dismiss();
			PictureUtils.openAlbums(AccountDetailsActivity.this,CHOOSE_PICTURE);
			break;
		}

		}
	}
	
	/**
	 * 显示PopupWindow窗口
	 */
	private void showPopwindow() {
		// 利用layoutInflater获得View
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the popup window becomes its container.
		View view = layoutInflater.inflate(R.layout.popwindow_menu, null);

		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				 LayoutParams.WRAP_CONTENT);
		// 设置popWindow弹出窗体可点击，这句话必须添加，并且是true
		popWindow.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		popWindow.setBackgroundDrawable(dw);
		
		//设置popWindow的弹出和消失效果
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		
		// These ids are found in the popup's own view from popwindow_menu, not in the activity
		// layout.
		camera = (TextView) view.findViewById(R.id.tv_photograph);
		album = (TextView) view.findViewById(R.id.tv_albums);
		cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
		
		camera.setOnClickListener(this);
		album.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK is ignored, so backing out of the camera, album or crop
		// leaves the avatar unchanged.
		if (resultCode == RESULT_OK) {
			// Both capture paths feed the same 200 by 200 crop tagged CROP_PHOTO, so each image
			// comes back here a second time. The camera path crops the saved cameraUri, and the
			// album path crops the URI in the returned intent.
			switch (requestCode) {
			// 如果是拍照
			case TAKE_PHOTO: {
				// 裁剪图片
				PictureUtils.cropImage(AccountDetailsActivity.this,cameraUri,200, 200, CROP_PHOTO);
				break;
			}
			// 从相册中选择
			case CHOOSE_PICTURE: {
				// 裁剪图片
				PictureUtils.cropImage(AccountDetailsActivity.this,data.getData(),200, 200, CROP_PHOTO);
				break;
			}
			// 取得裁剪后的图片
			case CROP_PHOTO: {
				// The cropped bitmap is read from the intent twice, once to show it at once and
				// once to save it.
				userIcon.setImageBitmap(PictureUtils.getCropImage(data));
				// The return value is unused; saving and upload then use PictureUtils.photoDir and
				// photoName as the file location.
				PictureUtils.getPhotoFileName();
				PictureUtils.savePhotoToSDCard(PictureUtils.getCropImage(data), PictureUtils.photoDir,PictureUtils.photoName);
				// The upload path is photoDir joined directly to photoName. For the upload key to
				// be the bare file name, photoDir has to end in a slash.
				getToken(PictureUtils.photoDir+PictureUtils.photoName);
				break;
			}
			default:
				break;
			}
		}
	}
	
	// 从服务器上请求图片的Token
	public void getToken(final String photoPath) {
		// First step of the upload chain: a GET whose success handler stores the token and passes
		// the same path on to uploadToQiNiu.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:81/appupload/gettoken",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// If the response lacks "uptoken", a JSONException skips the upload and
						// shows nothing to the user; onFailure says 保存失败.
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// Stored in a field rather than passed along, because uploadToQiNiu
							// reads token directly.
							token = json.getString("uptoken");
							uploadToQiNiu(photoPath);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GeneralMethodUtils.showToast(AccountDetailsActivity.this, "保存失败");
					}
				});
	}

	// 上传图片到七牛云
	public void uploadToQiNiu(final String photoPath) {
		// The key is the text after the last slash: a path ending in /photos/abc.jpg gives
		// abc.jpg. With no slash, lastIndexOf returns -1 and the whole path becomes the key.
		try {
			// 创建七牛云的UploadManager实例，用于执行文件上传操作
			UploadManager uploadManager = new UploadManager();
			// 截取裁剪后的照片名
			String key = photoPath.substring(photoPath.lastIndexOf("/") + 1);
			uploadManager.put(photoPath, key, token, new UpCompletionHandler() {

				// 调用UploadManager的put()方法进行上传，并在回调函数中处理返回结果
				@Override
				public void complete(String key,
						com.qiniu.android.http.ResponseInfo info,
						JSONObject res) {
					// Only a successful upload goes on to update the server link; a failed upload
					// says 保存失败.
					if (info.isOK()) {
						// The public URL is built from the key alone, so it depends on the file
						// name and not on the local directory.
						photoUrl = GeneralMethodUtils.urlJoint(key);
						changeHeadImg();
					} else {
						GeneralMethodUtils.showToast(AccountDetailsActivity.this, "保存失败");
					}
				}
			}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//请求接口，修改服务器的图片链接
	public void changeHeadImg(){	
		
		// Checked again because this runs later, from the upload callback, when the connection may
		// have dropped.
		if(NetworkUtil.getNetworkType(this)==0) {
			GeneralMethodUtils.showToast(this, "网络已断开，请检查你的网络！");
		} else {
			HttpUtils httpUtils = new HttpUtils();
			// The request starts from the parameters returned by setEncrypt, and the new URL and
			// user code are added to them.
			RequestParams params = GeneralMethodUtils.setEncrypt();
			params.addBodyParameter("imgurl", photoUrl);
			params.addBodyParameter("usercode", MyApplication.user.getUserCode());
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app-service.example/user/changeheadimg", params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					// At this point the photo is already uploaded, but the server link, the
					// in-memory user and the stored user are left unchanged.
					GeneralMethodUtils.showToast(AccountDetailsActivity.this, "保存失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Status 0 means failure and 1 success. Any other status, or a body that
						// does not parse, ends with no message and no change.
						if(jsonObject.getInt("status")==0) {
							GeneralMethodUtils.showToast(AccountDetailsActivity.this, "保存失败");
						} else if(jsonObject.getInt("status")==1) {
							GeneralMethodUtils.showToast(AccountDetailsActivity.this, "保存成功");
							BitmapUtils bitmapUtils = new BitmapUtils(AccountDetailsActivity.this);
							// The avatar on this screen was already set from the bitmap. Here the
							// header view in MyFragment loads the new URL.
							bitmapUtils.display(MyFragment.headImg,photoUrl);
							MyApplication.user.setImgurl(photoUrl);
							UserBLL userBLL = new UserBLL(AccountDetailsActivity.this);
							// The whole updated user object is written, and the UserBLL is closed
							// straight after.
							userBLL.addUser(MyApplication.user);
							userBLL.close();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
