// Stands in for xUtils 2 (com.lidroid.xutils, not served by any registry): the result of a request (body text or downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
