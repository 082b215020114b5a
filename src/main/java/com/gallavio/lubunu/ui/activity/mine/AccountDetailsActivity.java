/*
 * Shows the signed-in user's profile fields from MyApplication and lets the user edit them or
 * replace the avatar. The text fields open ResetDataActivity with a reset code, a title, the
 * current value and an endpoint, while gender and bank card open their own screens. The avatar
 * runs as a chain: a popup picks the camera or the album, the image is cropped to 200x200 and
 * saved locally, a GET fetches an upload token, and the file goes to Qiniu. The returned key
 * becomes a URL that is posted to changeheadimg. On success the in-memory user is updated and
 * saved through UserBLL, the MyActivity header image is reloaded and a broadcast asks the main
 * screen to refresh.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.User;
import com.gallavio.lubunu.constants.SystemConfig;
import com.gallavio.lubunu.db.UserBLL;
import com.gallavio.lubunu.ui.activity.mine.detail.GenderActivity;
import com.gallavio.lubunu.ui.activity.mine.detail.MyBankcardActivity;
import com.gallavio.lubunu.ui.activity.mine.detail.ResetDataActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.DensityUtil;
import com.gallavio.lubunu.util.FormatUtils;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.util.PictureUtils;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 账户详情activity
 * 
 */
public class AccountDetailsActivity extends BaseActivity {
	/**
	 * These labels are static, so each one holds the view from the latest initView call and can be
	 * reached without an instance.
	 */
	public static TextView tv_account;
	public static TextView tv_gender;
	public static TextView tv_region;
	public static TextView tv_binding_phone;
	public static TextView tv_nickname;
	public static TextView tv_bank_card;
	public static TextView tv_platenum;
	public static TextView tv_driving_licence;
	public static TextView tv_machinenum;
	private LinearLayout ll_userIcon;
	private LinearLayout ll_nickname;
	private LinearLayout ll_my_bankcard;
	private LinearLayout ll_binding_phone;
	private LinearLayout ll_platenum;
	private LinearLayout ll_driving_license;
	private LinearLayout ll_machinenum;
	private LinearLayout ll_gender;
	private ImageView userIcon;
	/**
	 * The avatar view's measured size is filled in only after its first layout pass and is used to
	 * size the requested thumbnail.
	 */
	private int width;
	private int height;
	/**
	 * A new popup is created by each showPopwindow call; the cancel, photograph and album cases
	 * dismiss it, so they expect showPopwindow to have run first.
	 */
	private PopupWindow popWindow;
	private TextView camera;
	private TextView album;
	private LinearLayout cancel;
	/**
	 * Set by uploadToQiNiu from the upload key and read by changeHeadImg as the new avatar URL.
	 */
	private String photoUrl;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the camera
	 * and album results both lead on to a CROP_PHOTO request.
	 */
	protected static final int TAKE_PHOTO = 0;  
    protected static final int CHOOSE_PICTURE = 1;  
    protected static final int CROP_PHOTO = 2;  
	/**
	 * The camera writes its shot to this file; takePhoto resets it and onActivityResult checks it
	 * before cropping.
	 */
	private Uri imageUri = null;
	/**
	 * The upload token from getToken, which uploadToQiNiu reads when it starts the upload.
	 */
	private String token;

	@Override
	public int bindLayout() {
		return R.layout.activity_account_details;
	}

	@Override
	public Activity addToExitGroup() {
		return AccountDetailsActivity.this;
	}

	@Override
	public void initView(View view,Bundle savedInstanceState) {
		setCommonTitleStyle(R.string.action_back,R.string.account_details, null, R.drawable.back, null, R.color.main_color,R.color.main_color);
		ll_userIcon = (LinearLayout) findViewById(R.id.ll_usericon);
		ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
		userIcon = (ImageView) findViewById(R.id.iv_details_usericon);
		ll_my_bankcard = (LinearLayout) findViewById(R.id.ll_my_bankcard);
		ll_binding_phone = (LinearLayout) findViewById(R.id.ll_binding_phone);
		ll_driving_license = (LinearLayout) findViewById(R.id.ll_driving_license);
		ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
		ll_platenum = (LinearLayout) findViewById(R.id.ll_platenum);
		ll_machinenum = (LinearLayout) findViewById(R.id.ll_machinenum);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname_account_detatils);
		tv_account = (TextView) findViewById(R.id.tv_account_account_detatils);
		tv_gender = (TextView) findViewById(R.id.tv_gender_account_detatils);
		tv_bank_card = (TextView) findViewById(R.id.tv_bank_card_account_detatils);
		tv_region = (TextView) findViewById(R.id.tv_region_account_detatils);
		tv_binding_phone = (TextView) findViewById(R.id.tv_binding_phone_account_detatils);
		tv_platenum = (TextView) findViewById(R.id.tv_platenum_account_detatils);
		tv_driving_licence = (TextView) findViewById(R.id.tv_driving_licence_account_detatils);
		tv_machinenum = (TextView) findViewById(R.id.tv_machinenum_account_detatils);
		// The avatar is loaded only when the user has a non-empty image URL; otherwise the
		// layout's default image stays.
		if (MyApplication.getInstance().getUserInfo().getImgurl() != null&& MyApplication.getInstance().getUserInfo().getImgurl().length() > 0) {
			ViewTreeObserver vto = userIcon.getViewTreeObserver();
			// The view's size is zero before layout, so the load waits for the first global
			// layout.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener is removed at once, so the image loads once and not on every
					// later layout.
					userIcon.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					width = userIcon.getWidth();
					height = userIcon.getHeight();
					String url = MyApplication.getInstance().getUserInfo().getImgurl();
					// Appends the measured size as a query; for example, a 120x120 view gives url
					// + "?imageView2/1/w/120/h/120".
					url = url + "?imageView2/1/w/" + width + "/h/" + height;
					XUtils xUtils = new XUtils();
					LoadImageOptions options = new LoadImageOptions(userIcon,url, R.drawable.comment_user_icon,R.drawable.comment_user_icon, width, height,0,true, "10001",ImageView.ScaleType.CENTER_CROP);
					xUtils.loadImageByUrl(options);
				}
			});
		}
		User user = MyApplication.getInstance().getUserInfo();
		tv_nickname.setText(user.getNickname());
		tv_account.setText(user.getAccount());
		tv_gender.setText(user.getSex());
		// The phone row always shows the fixed "bound" label rather than the number.
		tv_binding_phone.setText("已绑定");
		tv_platenum.setText(user.getPlatenum());
		tv_driving_licence.setText(user.getDrivinglicence());
		tv_machinenum.setText(user.getMachinenum());
		
	}

	@Override
	public void setListener() {
		// The rows share commonTitleListener, and the popup's three buttons use it too, so their
		// ids are handled in the same onClick switch.
		ll_userIcon.setOnTouchListener(commonTitleListener);
		ll_nickname.setOnTouchListener(commonTitleListener);
		ll_my_bankcard.setOnTouchListener(commonTitleListener);
		ll_binding_phone.setOnTouchListener(commonTitleListener);
		ll_platenum.setOnTouchListener(commonTitleListener);
		ll_driving_license.setOnTouchListener(commonTitleListener);
		ll_machinenum.setOnTouchListener(commonTitleListener);
		ll_gender.setOnTouchListener(commonTitleListener);
	}

	@Override
	public void leftTitleClick(View txtView, View imgView, int touchMode) {
		if (touchMode != MotionEvent.ACTION_UP) {
			finishMyActivity();
		}
	}

	@Override
	public void centerTitleClick(View v, int touchMode) {
	}

	@Override
	public void rightTitleClick(View txtView, View imgView, int touchMode) {

	}

	@Override
	public void onClick(View v, int touchMode) {
		if (touchMode != MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.ll_usericon:
				showPopwindow();
				break;
			case R.id.ll_nickname:
				// Each editable text field opens ResetDataActivity with four extras, a reset code,
				// the field title, the current value and the endpoint; the keys pair by position
				// with the values array.
				startMyActivity(ResetDataActivity.class, new String[] {"resetCode", "title", "contant", "url" }, new Object[] {
						ResetDataActivity.RESET_CODE_NICKNAME,getString(R.string.nickname),MyApplication.getInstance().getUserInfo().getNickname(),"https://api.backend.example/user/changenickname"});
				break;
			case R.id.ll_gender:
				startMyActivity(GenderActivity.class);
				break;
			case R.id.ll_my_bankcard:
				startMyActivity(MyBankcardActivity.class);
				break;
			case R.id.ll_platenum:
				startMyActivity(ResetDataActivity.class, new String[] {"resetCode", "title", "contant", "url" }, new Object[] {
						ResetDataActivity.RESET_CODE_PLATENUM,getString(R.string.platenum),MyApplication.getInstance().getUserInfo().getPlatenum(),"https://api.backend.example/user/changeplatenum"});
				break;
			case R.id.ll_driving_license:
				startMyActivity(ResetDataActivity.class, new String[] {"resetCode", "title", "contant", "url" }, new Object[] {
						ResetDataActivity.RESET_CODE_DRIVING_LICENSE,getString(R.string.driving_licence),MyApplication.getInstance().getUserInfo().getDrivinglicence(),"https://api.backend.example/user/changedrivinglicence"});
				break;
			case R.id.ll_machinenum:
				startMyActivity(ResetDataActivity.class, new String[] {"resetCode", "title", "contant", "url" }, new Object[] {
						ResetDataActivity.RESET_CODE_MACHINENUM,getString(R.string.machinenum),MyApplication.getInstance().getUserInfo().getMachinenum(),"https://api.backend.example/user/changemachinenum"});
				break;
			// These three ids belong to the popup view, not to the activity layout, and each case
			// dismisses popWindow before it acts.
			case R.id.ll_cancel:
				popWindow.dismiss();
				break;
			case R.id.tv_photograph:
				popWindow.dismiss();
				takePhoto();
				break;
			case R.id.tv_albums:
				popWindow.dismiss();
				PictureUtils.openAlbums(this,CHOOSE_PICTURE);
				break;

			default:
				break;
			}
		}
	}

    public void takePhoto(){  
    	// Creates the head folder under SDCARD_DIR if it is missing, then names the file from the
    	// capture time in the pattern yyyyMMdd_hhmmss with .jpg appended.
    	String capturePath =  SystemConfig.SDCARD_DIR + "/head/";
		File out = new File(capturePath);
		if (!out.exists()) {
			out.mkdirs();
		}
		imageUri = null;
		DateFormat df = new DateFormat();  
        String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
        name =  name + ".jpg";
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		File file = new File(capturePath, name);
		// EXTRA_OUTPUT makes the camera write the image to this file, so onActivityResult crops
		// from imageUri rather than from the result intent.
		imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra("orientation", 0);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PHOTO);  
       
    }
	// PopupWindow对话框
	@SuppressLint("InflateParams")
	private void showPopwindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The popup fills the screen width, wraps its height, takes focus so it receives touches,
		// and is shown centred.
		View view = inflater.inflate(R.layout.popwindow_menu, null);
		// popwindow宽度占满屏幕，高度自适应
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);// 获取焦点
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		// popwindow出现的地址
		popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		camera = (TextView) view.findViewById(R.id.tv_photograph);
		album = (TextView) view.findViewById(R.id.tv_albums);
		cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
		// The listeners are attached after inflating, and the buttons' touches reach onClick
		// through the shared listener.
		camera.setOnTouchListener(commonTitleListener);
		album.setOnTouchListener(commonTitleListener);
		cancel.setOnTouchListener(commonTitleListener);
	}
	// 检查结果返回值 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result is ignored, but the super call still runs for every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PHOTO:
				if (imageUri == null) {
					showShortToast("获取照片失败，请重新拍摄");
				} else {
					PictureUtils.cropImage(this, imageUri, 200, 200, CROP_PHOTO);
				}
				break;
			case CHOOSE_PICTURE:
				// The album result carries the URI of the picked image in the intent data.
				Uri originalUri = data.getData();
				PictureUtils.cropImage(this, originalUri, 200, 200, CROP_PHOTO);
				break;
			case CROP_PHOTO:// 裁切
				// The cropped bitmap is read from data twice, once for the round preview and once
				// for saving.
				userIcon.setImageBitmap(FormatUtils.toRoundBitmap(PictureUtils.getCropImage(data)));// 把图片显示在ImageView控件上
				// The return value is discarded; the save and the path below use
				// PictureUtils.photoDir and photoName.
				PictureUtils.getPhotoFileName();
				PictureUtils.savePhotoToSDCard(PictureUtils.getCropImage(data), PictureUtils.photoDir, PictureUtils.photoName);
				String photoPath = PictureUtils.photoDir + PictureUtils.photoName;
				// Starts the upload chain: the token request, then the Qiniu upload, then
				// changeHeadImg.
				getToken(photoPath);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取uptoken
	public void getToken(final String photoPath) {
		XUtils xUtils = new XUtils();
		RequestParams params = new RequestParams(
				"http://203.0.113.10:81/appupload/gettoken");
		xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
			@Override
			public void onGetResult(boolean isLoading, boolean isSuccess,
					String result, Object msg) {
				// If the request fails or the JSON does not parse, nothing more happens and no
				// message is shown.
				if (isSuccess) {
					try {
						JSONObject json = new JSONObject(result);
						token = json.getString("uptoken");
						uploadToQiNiu(photoPath);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		xUtils.getHttpData(HttpMethod.GET, params);
	}

	/**
	 * 上传头像到七牛
	 */
	public void uploadToQiNiu(String photoPath) {
		try {
			UploadManager uploadManager = new UploadManager();
			// The object key is the file name after the last slash; for example, /x/head/a.jpg
			// gives a.jpg.
			String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
			uploadManager.put(photoPath, fileName, token,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject res) {
							// Only a successful upload goes on, and DensityUtil.urlJoint turns its
							// key into the stored URL.
							if (info.isOK()) {
								photoUrl = DensityUtil.urlJoint(key);
								changeHeadImg();
							}
						}
					}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 保存头像
	public void changeHeadImg() {
		// A network type of 0 stops before the POST with a toast, and the file already uploaded
		// stays as it is.
		if (NetworkUtil.getNetworkType(AccountDetailsActivity.this)==0) {
			showShortToast("网络已断开，请检查你的网络！");
			return;
		}		
		XUtils xUtils = new XUtils();
		// setEncrypt from the base class builds the request, and imgurl and usercode are added to
		// it as body fields.
		RequestParams params = setEncrypt("https://api.backend.example/user/changeheadimg");
		params.addBodyParameter("imgurl", photoUrl);
		params.addBodyParameter("usercode",MyApplication.getInstance().getUserInfo().getUserCode());
		xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
			public void onGetResult(boolean isLoading, boolean isSuccess,String result, Object msg) {
				// A status of 1 means saved and 0 means failed; any other value gives no feedback.
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						showShortToast("保存失败");
					} else if (status == 1) {
						showShortToast("保存成功");
						XUtils xUtils = new XUtils();
						// Reloads the avatar into MyActivity's static headImg at 80x80.
						LoadImageOptions options = new LoadImageOptions(MyActivity.headImg,photoUrl, R.drawable.comment_user_icon,R.drawable.comment_user_icon,80, 80, 0, true,"10001", ImageView.ScaleType.CENTER_CROP);
						xUtils.loadImageByUrl(options);
						// Updates the in-memory user first, then passes it to UserBLL.addUser.
						MyApplication.getInstance().getUserInfo().setImgurl(photoUrl);
						UserBLL userBLL = new UserBLL();
						userBLL.addUser(MyApplication.getInstance().getUserInfo());
						refreshMainActivityHeadImage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		xUtils.getHttpData(HttpMethod.POST, params);
	}

	/**
	 * 刷新MainActivity的头像
	 */
	private void refreshMainActivityHeadImage() {
		// Receivers must register this same action string to be told to reload the head image.
		Intent intent = new Intent("refreshMainActivityHeadImage");
		sendBroadcast(intent);
	}
}
