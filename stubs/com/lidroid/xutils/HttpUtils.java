// Stands in for xUtils 2 (com.lidroid.xutils, not served by any registry): HTTP over HttpURLConnection on a worker
// thread, callbacks posted to the main looper. Plain HttpURLConnection honours the JVM proxy properties.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Returns nothing, so a request cannot be cancelled, unlike xUtils 2, whose send and download
	 * return an HttpHandler for that.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/** GET: the params go into the query string; POST: into an application/x-www-form-urlencoded body. */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		start(method, url, params == null ? "" : params.toFormString(), null, callBack);
	}

	/** GET url into the file target (parent folders made); the file is the result. */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		start(HttpRequest.HttpMethod.GET, url, "", new File(target), callBack);
	}

	private <T> void start(final HttpRequest.HttpMethod method, final String url, final String form, final File target,
			final RequestCallBack<T> cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(cb::onStart);
		new Thread(() -> {
			try {
				boolean post = method == HttpRequest.HttpMethod.POST;
				String u = !post && form.length() > 0 ? url + (url.contains("?") ? "&" : "?") + form : url;
				HttpURLConnection con = (HttpURLConnection) new URL(u).openConnection();
				con.setConnectTimeout(TIMEOUT_MS);
				con.setReadTimeout(TIMEOUT_MS);
				con.setRequestMethod(method.name());
				if (post) {
					byte[] body = form.getBytes("UTF-8");
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					con.setFixedLengthStreamingMode(body.length);
					try (OutputStream out = con.getOutputStream()) {
						out.write(body);
					}
				}
				int code = con.getResponseCode();
				if (code < 200 || code > 299) {
					String msg = code + " " + con.getResponseMessage();
					con.disconnect();
					main.post(() -> cb.onFailure(new HttpException(msg), msg));
					return;
				}
				final long total = con.getContentLengthLong();
				if (target != null && target.getParentFile() != null) target.getParentFile().mkdirs();
				OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
				try (InputStream in = con.getInputStream()) {
					byte[] buf = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						final long current = done += n;
						// Posts one onLoading call for every buffer read, with no spacing, unlike
						// xUtils 2, which limits progress calls to the callback's rate.
						main.post(() -> cb.onLoading(total, current, false));
					}
				} finally {
					out.close();
					con.disconnect();
				}
				@SuppressWarnings("unchecked")
				T result = (T) (target != null ? target : new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8"));
				main.post(() -> cb.onSuccess(new ResponseInfo<T>(result)));
			} catch (Exception e) {
				main.post(() -> cb.onFailure(new HttpException(e), e.toString()));
			}
		}).start();
	}
}
