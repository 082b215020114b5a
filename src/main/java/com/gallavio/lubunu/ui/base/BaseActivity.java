/*
 * Builds every screen from code as a vertical stack: a title bar, which stays hidden until
 * setCommonTitleStyle is called, above the content inflated from the subclass's bindLayout().
 * onCreate calls the hooks in a fixed order: bindLayout, then initView after the content is
 * attached, then setListener. Touches on title parts go to leftTitleClick, centerTitleClick or
 * rightTitleClick, and touches through commonTitleListener go to onClick. Each receives the raw
 * action as touchMode. The class also offers helpers for toasts, a single progress dialog, and
 * starting activities with extras chosen by the runtime type of each value.
 */
package com.gallavio.lubunu.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;

import org.xutils.http.RequestParams;

/**
 * 新版界面的基类: 公共标题栏(左: 图标+文字, 中: 文字, 右: 文字+图标, 代码生成, 无需布局文件)
 * 加上子类 bindLayout() 的内容; 标题栏和 commonTitleListener 的触摸事件以 MotionEvent 的
 * action 作为 touchMode 转给子类: 只转交按下(0)和抬起(1), 子类在 touchMode != 1 时响应;
 * 监听返回 false, 不可点击的视图只收到按下, 一次点击只响应一次
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Stays GONE until setCommonTitleStyle runs; setActionBar hides it again.
	 */
	private LinearLayout titleBar;
	private TextView leftTxt, centerTxt, rightTxt;
	private ImageView leftImg, rightImg;
	/**
	 * At most one dialog is referenced at a time; showProgressDialog dismisses the previous one
	 * first.
	 */
	private ProgressDialog progressDialog;

	/** 行/按钮的触摸监听, 转交给 onClick(v, touchMode) */
	public View.OnTouchListener commonTitleListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Move, cancel and multi-pointer actions are dropped here, so onClick only ever sees 0
			// or 1.
			if (isTap(event))
				onClick(v, event.getAction());
			return false;
		}
	};

	/** 标题栏各部分的触摸监听 */
	private View.OnTouchListener titleListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!isTap(event))
				return false;
			// The left text and image share one callback and both views are passed, so either can
			// be updated from a touch on the other. Anything not left or center is treated as the
			// right side.
			if (v == leftTxt || v == leftImg)
				leftTitleClick(leftTxt, leftImg, event.getAction());
			else if (v == centerTxt)
				centerTitleClick(v, event.getAction());
			else
				rightTitleClick(rightTxt, rightImg, event.getAction());
			return false;
		}
	};

	/**
	 * Layout resource for the content area; it is inflated under the title bar in onCreate.
	 */
	public abstract int bindLayout();

	public abstract Activity addToExitGroup();

	public abstract void initView(View mainView, Bundle savedInstanceState);

	public abstract void setListener();

	public abstract void leftTitleClick(View txtView, View imgView, int touchMode);

	public abstract void centerTitleClick(View v, int touchMode);

	public abstract void rightTitleClick(View txtView, View imgView, int touchMode);

	public abstract void onClick(View v, int touchMode);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setVisibility(View.GONE);
		int pad = dp(10);
		titleBar.setPadding(pad, 0, pad, 0);
		leftImg = new ImageView(this);
		leftTxt = newTitleText();
		centerTxt = newTitleText();
		centerTxt.setGravity(Gravity.CENTER);
		rightTxt = newTitleText();
		rightImg = new ImageView(this);
		titleBar.addView(leftImg, dp(24), dp(24));
		titleBar.addView(leftTxt);
		titleBar.addView(centerTxt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(rightTxt);
		titleBar.addView(rightImg, dp(24), dp(24));
		// Fixed 48dp bar height; the content below takes the rest.
		root.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT, dp(48));
		// Inflated with root as parent so its own layout attributes are read, but not attached, so
		// it can be added next with a weight.
		View mainView = getLayoutInflater().inflate(bindLayout(), root, false);
		// Height 0 with weight 1 makes the content fill whatever space the title bar leaves.
		root.addView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Listeners are set on all five parts even while hidden; GONE views get no touches anyway.
		View[] parts = { leftTxt, leftImg, centerTxt, rightTxt, rightImg };
		for (View part : parts)
			part.setOnTouchListener(titleListener);

		// Called after setContentView, so subclasses can find views in the window as well as in
		// mainView; setListener follows, so views found in initView exist by then.
		initView(mainView, savedInstanceState);
		setListener();
	}

	private static boolean isTap(MotionEvent event) {
		// getAction is compared unmasked, so pointer-down or pointer-up events from a second
		// finger do not match.
		return event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP;
	}

	private TextView newTitleText() {
		TextView tv = new TextView(this);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setSingleLine(true);
		tv.setPadding(dp(4), 0, dp(4), 0);
		return tv;
	}

	private int dp(int dp) {
		// For example, 24dp on a screen with density 2.0 gives 48 pixels; the cast truncates any
		// fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/** 颜色: Integer = 颜色资源id, String = "#RRGGBB" */
	private int color(Object c) {
		// Any argument that is not an Integer is cast to String, so other types throw
		// ClassCastException.
		return c instanceof Integer ? getResources().getColor((Integer) c) : Color.parseColor((String) c);
	}

	private void setText(TextView tv, Object text) {
		// null hides the view; a text argument that is neither Integer nor String throws on the
		// cast.
		tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
		if (text instanceof Integer)
			tv.setText((Integer) text);
		else if (text != null)
			tv.setText((String) text);
	}

	private void setImage(ImageView iv, Object img) {
		iv.setVisibility(img == null ? View.GONE : View.VISIBLE);
		// Only a resource id is accepted; a non-Integer argument throws on the cast.
		if (img != null)
			iv.setImageResource((Integer) img);
	}

	/**
	 * 公共标题栏; 每个参数: 资源id(Integer: 字符串/图片/颜色), String(文字或"#RRGGBB"颜色), null = 不显示
	 */
	public void setCommonTitleStyle(Object leftText, Object centerText, Object rightText, Object leftImg,
			Object rightImg, Object titleBarColor, Object statusBarColor) {
		// The bar becomes visible even when every part is null, in which case it shows as an empty
		// coloured strip.
		titleBar.setVisibility(View.VISIBLE);
		View row = getWindow().getDecorView().findViewWithTag("TitleBar"); // 布局自带的标题行(旧版界面的), 用公共标题栏时隐藏
		if (row != null)
			row.setVisibility(View.GONE);
		setText(leftTxt, leftText);
		setText(centerTxt, centerText);
		setText(rightTxt, rightText);
		setImage(this.leftImg, leftImg);
		setImage(this.rightImg, rightImg);
		// A null colour leaves the current background or status bar colour as it was, rather than
		// resetting it.
		if (titleBarColor != null)
			titleBar.setBackgroundColor(color(titleBarColor));
		if (statusBarColor != null)
			getWindow().setStatusBarColor(color(statusBarColor));
	}

	/** 只设置状态栏颜色, 不显示公共标题栏(界面自带标题) */
	public void setActionBar(int colorRes) {
		titleBar.setVisibility(View.GONE);
		getWindow().setStatusBarColor(getResources().getColor(colorRes));
	}

	public void setRightTitleTextColor(String color) {
		rightTxt.setTextColor(Color.parseColor(color));
	}

	public void setCenterTitleText(int resId) {
		setText(centerTxt, resId);
	}

	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showProgressDialog(String msg, boolean cancelable) {
		// Closing first keeps a second call from leaving an earlier dialog on screen with no
		// reference left to dismiss it.
		closeProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void startMyActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startMyActivity(Class<?> cls, String[] keys, Object[] values) {
		startActivity(intent(cls, keys, values));
	}

	public void startMyActivityForResult(Class<?> cls, int requestCode, String[] keys, Object[] values) {
		startActivityForResult(intent(cls, keys, values), requestCode);
	}

	/** 按值的实际类型放入 extra */
	private Intent intent(Class<?> cls, String[] keys, Object[] values) {
		Intent intent = new Intent(this, cls);
		// keys and values are read pairwise, so values needs at least keys.length entries.
		for (int i = 0; i < keys.length; i++) {
			Object v = values[i];
			// Checks go Integer, Boolean, String in order. Everything else, including ArrayList,
			// goes in as Serializable, so a value that is not Serializable fails on the cast.
			if (v instanceof Integer)
				intent.putExtra(keys[i], (Integer) v);
			else if (v instanceof Boolean)
				intent.putExtra(keys[i], (Boolean) v);
			else if (v instanceof String)
				intent.putExtra(keys[i], (String) v);
			else
				intent.putExtra(keys[i], (Serializable) v);
		}
		return intent;
	}

	public void finishMyActivity() {
		finish();
	}

	/** 请求的公共参数(同旧版 GeneralMethodUtils.setEncrypt()), 各请求再添加自己的参数 */
	public static RequestParams setEncrypt(String url) {
		// Only the target address is set; callers add their own parameters to the returned object.
		return new RequestParams(url);
	}
}
