/*
 * URL-encodes form values and keeps one random device UUID per install in the private device_id
 * preferences.
 */
package com.obreno.platform.httphelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 网络工具.
 */
public class NetUtils {

	public static String encodeUtf8(String value) throws UnsupportedEncodingException {
		// Form encoding: "a b&c" becomes "a+b%26c".
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * 设备唯一标识：每次安装生成一次，保存在 SharedPreferences 中.
	 */
	public static class DeviceUuidFactory {
		private static final String PREFS_FILE = "device_id";
		private static final String PREFS_DEVICE_ID = "device_id";

		private final UUID uuid;

		public DeviceUuidFactory(Context context) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			// First use generates and commits an id; later constructions read the same one, so it
			// stays fixed until app data is cleared.
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
			}
			uuid = UUID.fromString(id);
		}

		public UUID getDeviceUuid() {
			return uuid;
		}
	}
}
