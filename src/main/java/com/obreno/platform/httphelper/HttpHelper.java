/*
 * Sends form-encoded POSTs to the passport server configured by u9PassportInit and hands each
 * response body to a U9PassportHttpCallback. The request builders append URL-encoded fields into a
 * body string. post joins passportUrl with the path and runs the exchange on one worker thread. It
 * then posts the text to a main-looper Handler, or a synthetic JSON with code -1 when any
 * IOException occurs.
 */
package com.obreno.platform.httphelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * passport 服务器请求：表单 POST 在后台线程发出，应答文本在主线程交给回调.
 */
public class HttpHelper {

	private static HttpHelper httpHelper;

	/**
	 * One worker thread: requests run one after another in the order they were sent, so their
	 * answers reach the callbacks in that order too.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private String appKey;
	/** passport 服务器地址，由游戏的 u9gc_passport_url 给出. */
	private String passportUrl;
	private boolean isTest;

	/**
	 * passport 应答回调（主线程）.
	 */
	public interface U9PassportHttpCallback {
		void onCallBack(String response);
	}

	public static HttpHelper getInstance() {
		if (httpHelper == null) {
			httpHelper = new HttpHelper();
		}
		return httpHelper;
	}

	/**
	 * 保存游戏的 passport 配置：u9gc_app_key、u9gc_passport_url、u9gc_test（"1" 为测试）.
	 */
	public void u9PassportInit(Context context, Map<String, String> params) {
		// Must run before any request. Until then passportUrl is null and the URL becomes
		// "null/bridging", which new URL rejects with MalformedURLException, an IOException, so
		// the callback receives the -1 answer.
		appKey = params.get("u9gc_app_key");
		passportUrl = params.get("u9gc_passport_url");
		// Only the exact string "1" turns test mode on; a missing value or "true" leaves it off.
		isTest = "1".equals(params.get("u9gc_test"));
	}

	public boolean isU9PassportTest() {
		return isTest;
	}

	/**
	 * 渠道登录桥接：params 的值已经编码.
	 */
	public void u9PassportBridging(String bridging, String channelId,
			Map<String, String> params, U9PassportHttpCallback callback)
			throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		put(body, "app_key", appKey);
		put(body, "bridging", bridging);
		put(body, "channel_id", channelId);
		// Unlike put, keys and values go in unencoded, a null value appears as the text "null",
		// and order follows the map's iteration.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			body.append('&').append(entry.getKey()).append('=').append(entry.getValue());
		}
		post("/bridging", body.toString(), callback);
	}

	/**
	 * 向 passport 下单.
	 */
	public void u9PassportRecharge(String token, String p, String userId,
			String amount, String virtualQuantity, String pt, String productId,
			String productName, String serverId, String extra, String ext,
			String currency, String test, String rate,
			U9PassportHttpCallback callback) throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		put(body, "app_key", appKey);
		put(body, "token", token);
		put(body, "p", p);
		put(body, "userid", userId);
		put(body, "amount", amount);
		put(body, "virtual_quantity", virtualQuantity);
		put(body, "pt", pt);
		put(body, "product_id", productId);
		put(body, "product_name", productName);
		put(body, "server_id", serverId);
		put(body, "extra", extra);
		put(body, "ext", ext);
		put(body, "currency", currency);
		put(body, "test", test);
		put(body, "rate", rate);
		post("/recharge", body.toString(), callback);
	}

	private static void put(StringBuilder body, String key, String value)
			throws UnsupportedEncodingException {
		// Null values are omitted entirely, and the ampersand is added only after the first field:
		// app_key null and token "t" give "token=t".
		if (value != null) {
			body.append(body.length() == 0 ? "" : "&").append(key).append('=')
					.append(NetUtils.encodeUtf8(value));
		}
	}

	private void post(final String path, final String body,
			final U9PassportHttpCallback callback) {
		final String url = passportUrl + path;
		executor.execute(new Runnable() {
			public void run() {
				String answer;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Status 400 and above reads the error stream, so the server's own error body
					// still reaches the callback.
					InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						bytes.write(buffer, 0, n);
					}
					in.close();
					answer = bytes.toString("UTF-8");
				} catch (IOException e) {
					// 请求失败时同样交给回调，由它提示玩家
					answer = "{\"code\":-1,\"message\":" + JSONObject.quote("网络请求失败，请稍后重试：" + e) + "}";
				}
				final String result = answer;
				// Delivery goes through the main looper, so under Robolectric it happens only when
				// the test idles that looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.onCallBack(result);
					}
				});
			}
		});
	}
}
