/*
 * Turns a JSON object into query parameters on a base URL and sends the result as an HTTP GET on
 * one shared background thread, so events go out one at a time in the order they were logged.
 * Encoding runs on the caller's thread, and a bad parameter drops the event before anything is
 * queued.
 */
package com.calsario;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends BI events as HTTP GETs, one after another on a background thread.
 */
public class LogUtil {
	private static final String TAG = "LogUtil";
	/**
	 * One worker for the whole process, so a request sitting out its 5 s connect and read timeouts
	 * delays every later event.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	/**
	 * Appends each key of param to baseUrl as "&key=value", URL-encoded. A failed send is logged
	 * and dropped.
	 */
	public static void log(Activity activity, String baseUrl, JSONObject param) {
		final StringBuilder url = new StringBuilder(baseUrl);
		try {
			Iterator<String> keys = param.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Each pair gets a leading '&', so base "…?a=1" with {"b":"x y"} becomes
				// "…?a=1&b=x+y".
				url.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getString(key), "UTF-8"));
			}
		} catch (Exception e) {
			Log.e(TAG, "BI参数错误: " + e);
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					int code = connection.getResponseCode();
					// Status 400 and up carries its body on the error stream, which may be null;
					// the body itself is never read.
					InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
					if (in != null) {
						in.close();
					}
					Log.d(TAG, "BI " + code + " " + url);
				} catch (Exception e) {
					Log.e(TAG, "BI发送失败: " + e);
				}
			}
		});
	}
}
