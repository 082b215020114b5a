/*
 * Shows the news section in a WebView. initView sets the action bar color and passes the fixed
 * start page to init. init turns on JavaScript, DOM storage and an 8 MB app cache in a private
 * "cache" directory. It then tags the user agent with the user code when logged in and loads the
 * page. Links outside the news path open in WebViewActivity; links inside it load in the same
 * view.
 */
package com.gallavio.lubunu.ui.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.ui.activity.mine.WebViewActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.LoginUtils;

public class NewsActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int bindLayout() {
        return R.layout.activity_news;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setActionBar(R.color.main_color);

        webView = (WebView) view.findViewById(R.id.fg_web_view);

        init("http://www.newsportal.example/fulunews/index.html");
    }

    @Override
    public void setListener() {
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
    }

    @Override
    public void centerTitleClick(View v, int touchMode) {
    }

    @Override
    public void rightTitleClick(View txtView, View imgView, int touchMode) {
    }

    @Override
    public void onClick(View v, int touchMode) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(String url) {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置用户代理：
        String ua = settings.getUserAgentString();
        // The user agent becomes the default string, then ";", then the user code only when logged
        // in, then the fixed suffix. Example: default "X" and user code "U1" give "X;U1" plus the
        // suffix; logged out gives "X;" plus the suffix.
        ua += ";";
        if (LoginUtils.isLogin())
            ua += MyApplication.getInstance().getUserInfo().getUserCode();
        ua += "/fulu@sampleco";
        System.out.println("ua:" + ua);
        webView.getSettings().setUserAgentString(ua);
        webView.getSettings().setUserAgentString(ua);

        System.out.println("get:" + settings.getUserAgentString());

        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, the size ceiling for the application cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.loadUrl(url);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // 站外链接交给单独的页面打开
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true for every URL means the WebView never navigates on its own.
                // Outside URLs go to WebViewActivity with isNews true, and inside ones are loaded
                // explicitly with loadUrl.
                if (!url.startsWith("http://www.newsportal.example/fulunews/"))
                    startMyActivity(WebViewActivity.class, new String[]{"url", "isNews"}, new Object[]{url, true});
                else
                    view.loadUrl(url);

                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

        });
    }
}
