package com.gallavio.lubunu.util.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 主题分享回调
 * 
 */
public interface ThemeShareCallback {
	
	/**
	 * 
	 * @param shareData 各平台及其分享参数
	 */
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
