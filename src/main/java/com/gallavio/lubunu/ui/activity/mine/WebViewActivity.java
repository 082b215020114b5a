/*
 * Shows a web page from the intent's "url" extra in a WebView, with a progress bar and a share
 * button in the title bar. When the "isNews" extra is true, which is the default, init also asks a
 * news endpoint for the page's title and image, and stores them in Title and ImgUrl for sharing.
 * showShare chooses what to share in this order: two fixed URLs get fixed text and images, then a
 * known ImgUrl is used as it is, and otherwise the page HTML is downloaded and the source of its
 * first img tag is taken before the share UI opens.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.LoginUtils;
import com.gallavio.lubunu.util.onekeyshare.OnekeyShare;
import com.gallavio.lubunu.util.xutils.XUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class WebViewActivity extends BaseActivity {

	private WebView webView;
	private String url;
	private ProgressBar progressBar;
	/**
	 * Set only by the news lookup, so it stays null when isNews is false or that request fails.
	 */
	private String Title;
	/**
	 * Share image, set either by the news lookup or by the HTML scrape in showShare.
	 */
	private String ImgUrl;
	/**
	 * Decides both whether the title bar gets a share icon and whether init queries the news
	 * endpoint.
	 */
	private boolean isNews = true;

	@Override
	public int bindLayout() {

		return R.layout.activity_gt_web_view;
	}

	@Override
	public void initView(final View view, Bundle savedInstanceState) {
		isNews = getIntent().getBooleanExtra("isNews", true);
		if (isNews) {
			setCommonTitleStyle(R.string.action_back, null, null, R.drawable.back, R.drawable.share,
					R.color.main_color, R.color.main_color);
		} else {
			setCommonTitleStyle(R.string.action_back, null, null, R.drawable.back, null, R.color.main_color,
					R.color.main_color);
		}
		url = getIntent().getStringExtra("url");

		if (url.indexOf("http") == -1) {
			url = "http://" + url;
		}

		// 获取页面元素
		webView = (WebView) view.findViewById(R.id.wv_news_content);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar_news_content);

		// 初始化
		init();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void leftTitleClick(View txtView, View imgView, int touchMode) {
		// Reacts to any touch action except ACTION_UP, so the page closes on the press rather than
		// on the release.
		switch (touchMode) {
		case MotionEvent.ACTION_UP:
			break;
		default:
			finishMyActivity();
			break;
		}
	}

	@Override
	public void centerTitleClick(View v, int touchMode) {

	}

	@Override
	public void rightTitleClick(View txtView, View imgView, int touchMode) {
		// Uses the same touch rule as the back button, so sharing starts on the press.
		switch (touchMode) {
		case MotionEvent.ACTION_UP:
			break;
		default:
			showShare();
			break;
		}
	}

	@Override
	public void onClick(View v, int touchMode) {

	}

	/**
	 * On success it keeps the reply's "Title" and "ImgUrl" strings. A missing key throws
	 * JSONException, which can leave Title updated while ImgUrl keeps its old value.
	 */
	private class GetNewsDataListener implements XUtils.GetHttpDataListener {

		@Override
		public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object msg) {
			if (isSuccess) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					Title = jsonObject.getString("Title");
					ImgUrl=jsonObject.getString("ImgUrl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		// 加载url
		webView.loadUrl(url);

		// 启用javascript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		String ua = settings.getUserAgentString();
		// The user agent becomes the base string plus ";", then the user code if logged in, then a
		// fixed suffix, and every request from this WebView carries it.
		ua +=";";
		if (LoginUtils.isLogin()) {
			ua +=MyApplication.getInstance().getUserInfo().getUserCode();
		}
		ua +="/app@company";
		webView.getSettings().setUserAgentString(ua);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http, https and ftp links load in this same WebView. Any other scheme is
				// dropped, because the method returns true in every case and the system never
				// handles those links.
				if (url.equals(null) || url.equals("") || url.startsWith("http") || url.startsWith("https")
						|| url.startsWith("ftp")) {
					view.loadUrl(url);
				}
				return true;
			}

		});

		// 进度条
		progressBar.setMax(100);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100, matching setMax(100). The bar hides at 100 and
				// nothing here makes it visible again for later pages.
				progressBar.setProgress(newProgress);
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		if (isNews) {
			XUtils xUtils = new XUtils();
			// Sends a GET with the page URL as its "url" parameter, using params from the
			// inherited setEncrypt. If sharing happens before the reply arrives, ImgUrl is still
			// empty and showShare falls back to scraping the page.
			RequestParams params = super.setEncrypt("http://api.app.example/news/GetNewsInfoByUrl");
			params.addBodyParameter("url", url);
			xUtils.setGetHttpDataListener(new GetNewsDataListener());
			xUtils.getHttpData(HttpMethod.GET, params);
		}
	}

	/**
	 * Each branch calls ShareSDK.initSDK before building its OnekeyShare, because the share UI can
	 * open either here or later from the network callback.
	 */
	private void showShare() {
		if (url.equals("http://www.company.example/kz.html")) {
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle("一款弘扬正能量的APP——福路");
			oks.setText("一款弘扬正能量的APP——福路");
			oks.setUrl(url);
			oks.setImageUrl("http://cdn.app.example/%E7%A6%8F%E8%B7%AFlogo.png");
			// 启动分享GUI
			oks.show(WebViewActivity.this);
		} else if (url.equals("http://www.company.example/hhw.html")) {
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle("你的旅行从这开始——好好玩");
			oks.setText("你的旅行从这开始——好好玩");
			oks.setUrl(url);
			oks.setImageUrl("http://cdn.app.example/hhw.png");
			// 启动分享GUI
			oks.show(WebViewActivity.this);
		}else if(! TextUtils.isEmpty(ImgUrl) && ! "null".equals(ImgUrl)) {
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle(Title);
			oks.setText(Title);
			oks.setUrl(url);
			oks.setImageUrl(ImgUrl);
			// 启动分享GUI
			oks.show(WebViewActivity.this);
		} else {
			XUtils xUtils = new XUtils();
			// Fallback that downloads the page itself with a GET to the same URL, then shares once
			// the HTML arrives.
			RequestParams params = new RequestParams(url);
			xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {

				@Override
				public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object msg) {
					if (isSuccess) {
						String temp = result;
						// Example: for <img class="a" src="p.png">, the text is cut to the tag,
						// then just past "src=", leaving "p.png">. Its first char, the quote, is
						// matched again at index 6, which yields p.png.
						if(temp.indexOf("<img") != -1){
							temp = temp.substring(temp.indexOf("<img"));
							temp = temp.substring(temp.indexOf("src")+4);
							// the source ends at the quote it opens with, " or ' (none: no image)
							int end = temp.indexOf(temp.charAt(0),1);
							temp = end == -1 ? "" : temp.substring(1,end);
							ImgUrl = temp;
						}else{
							// A page with no img tag shares the default logo.
							ImgUrl = "http://cdn.app.example/%E7%A6%8F%E8%B7%AFlogo.png";
						}
						ShareSDK.initSDK(WebViewActivity.this);
						OnekeyShare oks = new OnekeyShare();
						oks.disableSSOWhenAuthorize();

						// Title can still be null here when the news lookup did not succeed.
						oks.setTitle(Title);
						oks.setText(Title);
						oks.setUrl(url);
						oks.setImageUrl(ImgUrl);

						// 启动分享GUI
						oks.show(WebViewActivity.this);
					}else if(! isLoading && ! isSuccess){
						ShareSDK.initSDK(WebViewActivity.this);
						OnekeyShare oks = new OnekeyShare();
						oks.disableSSOWhenAuthorize();

						oks.setTitle("一款弘扬正能量的APP——福路");
						oks.setText("一款弘扬正能量的APP——福路");
						oks.setUrl(url);
						oks.setImageUrl("http://cdn.app.example/%E7%A6%8F%E8%B7%AFlogo.png");

						// 启动分享GUI
						oks.show(WebViewActivity.this);
					}
				}

			});
			xUtils.getHttpData(HttpMethod.GET, params);
		}

	}

	@Override
	public Activity addToExitGroup() {

		return this;
	}

}
