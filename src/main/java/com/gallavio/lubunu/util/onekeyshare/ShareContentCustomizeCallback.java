package com.gallavio.lubunu.util.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容自定义回调
 * 
 */
public interface ShareContentCustomizeCallback {
	/**
	 * 自定义分享内容
	 * 
	 * @param platform 微信,微博等..
	 * @param paramsToShare 分享参数
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
