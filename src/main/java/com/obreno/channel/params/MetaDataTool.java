/*
 * Reads the application's manifest meta-data and returns values as strings, either for the known
 * common and channel keys or for one key.
 */
package com.obreno.channel.params;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data.
 */
public class MetaDataTool {

	/**
	 * 通用的和渠道的 meta-data 中，manifest 里有的每一个，值转为字符串（数字读出来是 Integer）.
	 */
	public static Map<String, String> getAllNeedMetaData(Context context) throws NameNotFoundException {
		Bundle metaData = getMetaData(context);
		ArrayList<String> keys = MetaDataConstants.getMetaDataKeyList();
		// getMetaDataKeyList returns a fresh list on each call, as U9PlatformTest checks, so
		// appending here leaves later calls unaffected.
		keys.addAll(MetaDataConstants.getChannelMetaDataKeyList());
		Map<String, String> map = new HashMap<String, String>();
		for (String key : keys) {
			Object value = metaData.get(key);
			if (value != null) {
				// Missing keys are left out rather than mapped to null; an integer 1002 becomes
				// "1002".
				map.put(key, String.valueOf(value));
			}
		}
		return map;
	}

	/**
	 * 一个 meta-data 的值，没有时为 null.
	 */
	public static String getMetaDataByKey(Context context, String key) throws NameNotFoundException {
		Object value = getMetaData(context).get(key);
		return value == null ? null : String.valueOf(value);
	}

	private static Bundle getMetaData(Context context) throws NameNotFoundException {
		Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData;
		// A manifest with no meta-data yields an empty Bundle, so callers get an empty map or null
		// instead of an exception.
		return metaData == null ? new Bundle() : metaData;
	}
}
