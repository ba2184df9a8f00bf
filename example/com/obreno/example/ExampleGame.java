/*
 * Plays a game session against the platform from a single Robolectric test. play() starts a local
 * PassportServer and builds GameActivity, whose onCreate hands itself to U9Platform and
 * initialises it with the passport's URL. It then presses each game button in turn through press.
 * Every platform callback lands in the shared codes list, which press clears before a button and
 * polls afterwards until the expected code appears, idling the main looper so answers posted there
 * get delivered. After logout it prints the page the game activity was asked to open, if any, and
 * stops the passport.
 */
package com.obreno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.obreno.channel.U9Platform;
import com.obreno.passport.PassportServer;
import com.youlongteng.channelstatistics.ChannelStatistics;

import cn.uc.gamesdk.UCGameSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 示例游戏：只做游戏这一方的事，在 Robolectric 下运行（mvn -q test -Dtest=ExampleGame）.
 * 它在 127.0.0.1 上启动 passport 替身，像游戏的按钮一样依次调用平台，并打印平台的结果.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/**
	 * Static because Robolectric creates GameActivity from its class, so onCreate can only reach
	 * the server this way; play() must assign it before building the activity.
	 */
	private static PassportServer passport;
	private static final List<Integer> codes = new ArrayList<Integer>();

	/** 游戏的 Activity. */
	public static class GameActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			U9Platform.getInstance().onCreate(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("u9gc_app_key", "example-app-key");
			params.put("u9gc_passport_url", passport.getUrl());
			// Records every code so press can tell when the awaited one has arrived; init itself
			// answers 10001, which the first press waits for.
			U9Platform.getInstance().u9PfInit(this, params, (code, msg) -> {
				System.out.println("  callback " + code + " " + msg);
				codes.add(code);
			});
		}
	}

	@Test
	public void play() throws Exception {
		passport = new PassportServer();
		// One-slot array so the lambda passed to press can hand back the built activity.
		GameActivity[] game = new GameActivity[1];
		press("启动游戏", () -> game[0] = Robolectric.buildActivity(GameActivity.class).setup().get(), 10001);
		U9Platform platform = U9Platform.getInstance();
		Map<String, String> role = new HashMap<String, String>();
		role.put("role_id", "r1");
		role.put("role_name", "勇者");
		role.put("role_level", "1");
		role.put("server_id", "s1");
		role.put("server_name", "一区");
		Map<String, String> order = new HashMap<String, String>();
		order.put("amount", "6");
		order.put("product_id", "p60");
		order.put("product_name", "60钻石");
		order.put("server_id", "s1");

		press("登录", () -> platform.u9PfLogin(), 10003);
		press("进入游戏", () -> platform.u9PfEnterGameHome(role), 0);
		System.out.println("  UC " + UCGameSDK.defaultSDK().getExtendDataType() + " " + UCGameSDK.defaultSDK().getExtendData());
		press("创建角色", () -> platform.u9PfCreateRole(role), 0);
		role.put("role_level", "2");
		press("角色升级", () -> platform.u9PfRoleLevelUp(role), 0);
		System.out.println("  UC " + UCGameSDK.defaultSDK().getExtendDataType() + " " + UCGameSDK.defaultSDK().getExtendData());
		// 计费替身不付款：玩家关掉收银台，平台回调 20003
		press("支付 6 元", () -> platform.u9PfPay(order), 20003);
		press("检查更新", () -> platform.u9PfGameUpdate(), 0);
		press("用户中心", () -> platform.u9PfUserCenter(), 0);
		press("切换账号", () -> platform.u9PfAccountSwitch(), 10003);
		press("退出游戏（取消）", () -> exitDialog(platform, DialogInterface.BUTTON_NEGATIVE), 10016);
		press("退出游戏（退出）", () -> exitDialog(platform, DialogInterface.BUTTON_POSITIVE), 10014);
		press("登出", () -> platform.u9PfLogout(), 10008);

		// Reads the first activity started from the game and not yet taken; null prints 无.
		Intent intent = shadowOf(game[0]).getNextStartedActivity();
		System.out.println("打开的页面：" + (intent == null ? "无" : intent.getData()));
		passport.stop();
	}

	private static void exitDialog(U9Platform platform, int button) {
		platform.u9PfExitGame();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	/** 按下一个按钮，等平台回调 code（0：不等），再打印新的提示和统计事件. */
	private static void press(String button, Runnable action, int code) throws InterruptedException {
		System.out.println(button);
		codes.clear();
		ShadowToast.reset();
		List<String> events = ChannelStatistics.getInstance().getEvents();
		int seen = events.size();
		action.run();
		// Up to 500 rounds of idle plus 20 ms, about 10 s; if the code never comes the loop just
		// ends and nothing fails, and code 0 skips it.
		for (int i = 0; i < 500 && code != 0 && !codes.contains(code); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle so work posted by the action, such as a toast, is shown even when no wait
		// was done.
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
		}
		for (String event : events.subList(seen, events.size())) {
			System.out.println("  statistics " + event);
		}
	}
}
