/*
 * Contract each channel implements and the game drives. u9PfInit receives the game's parameters
 * and the U9PfCallback through which every later call reports its result codes. The u9Pf methods
 * carry player actions and role data, and the on methods forward Activity and Application
 * lifecycle events. U9PlatformTest calls onCreate with the activity before u9PfInit.
 */
package com.obreno.platform.sdkinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import com.obreno.platform.callback.U9PfCallback;

import java.util.Map;

/**
 * 渠道平台接口：游戏通过它调用每个渠道的初始化、登录、支付等功能.
 */
public interface U9PfImp {

	void u9PfInit(Activity activity, Map<String, String> allParams, U9PfCallback u9PlatformCallback);

	void u9PfLogin();

	void u9PfLogout();

	void u9PfUserCenter();

	void u9PfAccountSwitch();

	void u9PfExitGame();

	void u9PfRealNameRegister();

	void u9PfAntiAddictionQuery();

	void u9PfEnterGameHome(Map<String, String> params);

	void u9PfCreateRole(Map<String, String> params);

	void u9PfRoleLevelUp(Map<String, String> params);

	void u9PfPay(Map<String, String> params);

	void u9PfGameUpdate();

	String getU9PfUserDefinedParams(Activity activity, String key) throws NameNotFoundException;

	void u9PfBindPhone();

	void onCreate(Activity activity);

	void onResume();

	void onPause();

	void onStop();

	void onRestart();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onApplicationCreate(Context applicationContext);
}
