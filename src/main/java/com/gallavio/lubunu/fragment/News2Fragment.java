/*
 * Hosts a WebView on the news site's index page with JavaScript, DOM storage and script-opened
 * windows enabled. Links under the site prefix load in place; any other link opens WebViewActivity
 * with the url and an isNews flag.
 */
package com.gallavio.lubunu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.ui.activity.mine.WebViewActivity;
import com.gallavio.lubunu.util.LoginUtils;

/**
 * 资讯: 新闻站点的网页(同新版 NewsActivity), 站外链接交给 WebViewActivity 打开
 */
public class News2Fragment extends Fragment {

	private static final String NEWS_SITE = "http://www.newsportal.example/fulunews/";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news, container, false);
		WebView webView = (WebView) view.findViewById(R.id.fg_web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		// 用户代理: 默认值 + ";" + 登录用户的usercode + 固定后缀
		String ua = settings.getUserAgentString() + ";";
		if (LoginUtils.isLogin())
			ua += MyApplication.user.getUserCode();
		settings.setUserAgentString(ua + "/fulu@sampleco");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for both branches tells the WebView that this method handled the
				// link, so it never loads an outside page itself.
				if (url.startsWith(NEWS_SITE))
					view.loadUrl(url);
				else
					startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", url)
							.putExtra("isNews", true));
				return true;
			}
		});
		webView.loadUrl(NEWS_SITE + "index.html");
		return view;
	}
}
