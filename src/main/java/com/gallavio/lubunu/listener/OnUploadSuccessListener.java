/*
 * Callback that receives a URL when an upload succeeds.
 */
package com.gallavio.lubunu.listener;

public interface OnUploadSuccessListener {
	public void onUploadSuccess(String url);
}
