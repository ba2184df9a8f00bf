/*
 * Stand-in for the platform's passport server, which can't be reached here: the bridging and
 * recharge calls of HttpHelper, served by the JDK's HttpServer on 127.0.0.1 at a free port.
 */
package com.obreno.passport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportServer {

	private final HttpServer server;
	/** sid to user id. */
	private final Map<String, String> users = new HashMap<String, String>();
	/** token to {user id, expiry in ms, sid}. */
	private final Map<String, String[]> tokens = new HashMap<String, String[]>();
	private long tokenLifetime = 2 * 60 * 60 * 1000L;
	private int orders;

	public PassportServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = new HashMap<String, String>();
				for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] kv = pair.split("=", 2);
					form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
				}
				byte[] answer;
				try {
					answer = answer(exchange.getRequestURI().getPath(), form).toString().getBytes(StandardCharsets.UTF_8);
				} catch (JSONException e) {
					throw new IOException(e);
				}
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, answer.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(answer);
				}
			}
		});
		server.start();
	}

	/** The address to hand the game as u9gc_passport_url. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** How long a new token lives, in ms (negative: already expired). */
	public void setTokenLifetime(long tokenLifetime) {
		this.tokenLifetime = tokenLifetime;
	}

	private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
		if (isEmpty(form.get("app_key"))) {
			return error(1, "缺少 app_key");
		}
		JSONObject data = new JSONObject();
		if (path.equals("/bridging")) {
			String sid = form.get("sid");
			if (isEmpty(sid)) {
				return error(1, "缺少 sid");
			}
			String userId = users.get(sid);
			data.put("n", userId == null ? "1" : "0");
			if (userId == null) {
				userId = String.valueOf(100001 + users.size());
				users.put(sid, userId);
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			String expiry = String.valueOf(System.currentTimeMillis() + tokenLifetime);
			String[] user = { userId, expiry, sid };
			tokens.put(token, user);
			data.put("userId", userId).put("token", token).put("expiry", expiry);
			return ok(data, user);
		}
		if (path.equals("/recharge")) {
			String[] user = tokens.get(form.get("token"));
			if (user == null || Long.parseLong(user[1]) < System.currentTimeMillis()) {
				return error(2, "登录已失效，请重新登录");
			}
			String amount = form.get("amount");
			try {
				Double.parseDouble(amount);
			} catch (RuntimeException e) {
				return error(3, "金额不正确：" + amount);
			}
			String orderSn = "U9" + System.currentTimeMillis() + (++orders);
			data.put("order_sn", orderSn).put("e3", md5(orderSn + user[0] + amount));
			return ok(data, user);
		}
		return error(404, "未知接口 " + path);
	}

	private static JSONObject ok(JSONObject data, String[] user) throws JSONException {
		data.put("third_userid", "uc" + user[0]).put("third_token", user[2]);
		return new JSONObject().put("code", 0).put("data", data);
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
