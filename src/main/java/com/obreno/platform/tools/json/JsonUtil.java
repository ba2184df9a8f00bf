/*
 * Builds an object by reflection from a JSONObject, copying values into same-named fields.
 */
package com.obreno.platform.tools.json;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 转对象.
 */
public class JsonUtil {

	/**
	 * 新建一个 T，按字段名从 JSON 中取同名的值填入（字段均为 String）.
	 */
	public <T> T parserJson(JSONObject json, Class<T> clazz) throws JSONException {
		try {
			// Needs a no-argument constructor; reflection failures come back as JSONException, and
			// fields absent from the JSON stay null.
			T t = clazz.getDeclaredConstructor().newInstance();
			for (Field field : clazz.getDeclaredFields()) {
				if (json.has(field.getName())) {
					field.setAccessible(true);
					field.set(t, json.getString(field.getName()));
				}
			}
			return t;
		} catch (ReflectiveOperationException e) {
			throw new JSONException(e.toString());
		}
	}
}
