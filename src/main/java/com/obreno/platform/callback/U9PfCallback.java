/*
 * Carries each platform result code and its JSON message to the game.
 */
package com.obreno.platform.callback;

/**
 * 平台回调：code 为结果码（10001 初始化、10003 登录、10008 登出、20001 支付成功…），msg 为 JSON.
 */
public interface U9PfCallback {

	void onCallback(int code, String msg);
}
