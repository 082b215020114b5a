/*
 * Collects a share title, text, link and image URL through setters, then show() builds a single
 * ACTION_SEND intent and hands it to the system chooser. The setters may be called in any order
 * before show(); fields never set stay null.
 */
package com.gallavio.lubunu.util.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * 一键分享: 把标题、文字、链接和图片地址交给系统的分享面板(ACTION_SEND 选择器),
 * 由用户选定的应用完成分享
 */
public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private String imageUrl;

	/**
	 * 关闭SSO授权: 分享交给已安装的应用, 各应用自行登录, 本类没有授权这一步
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 打开分享面板: 纯文本为 文字 + 换行 + 链接; 能读HTML的应用另得到带图片的版本
	 */
	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Plain concatenation turns an unset value into the text "null", e.g. only setText("hi")
		// gives "hi\nnull".
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
		// The image is only referenced by its URL inside the HTML; no image file is attached to
		// the intent.
		intent.putExtra(Intent.EXTRA_HTML_TEXT, "<p>" + text + "</p><p><a href=\"" + url + "\">" + url
				+ "</a></p><img src=\"" + imageUrl + "\"/>");
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
