package com.gallavio.lubunu.util.onekeyshare;

/**
 * 一键分享主题
 * 
 */
public enum OnekeyShareTheme {
	//经典
	CLASSIC,
	//天蓝
	SKYBLUE
}
