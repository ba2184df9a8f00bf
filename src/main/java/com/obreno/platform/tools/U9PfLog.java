/*
 * Debug logging that drops every message until openLog is called, and no call turns it off again.
 */
package com.obreno.platform.tools;

import android.util.Log;

/**
 * 平台日志：openLog 之后才输出.
 */
public class U9PfLog {

	private static boolean isOpen = false;

	public static void openLog() {
		isOpen = true;
	}

	public static void log(String tag, String msg) {
		if (isOpen) {
			Log.d(tag, msg);
		}
	}
}
