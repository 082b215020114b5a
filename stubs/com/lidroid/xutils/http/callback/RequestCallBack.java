// Stands in for xUtils 2 (com.lidroid.xutils, not served by any registry): the callback of HttpUtils; every call comes on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Before the request goes out. */
	public void onStart() {
	}

	/** As the response body arrives (total is -1 when the server gives no length). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
