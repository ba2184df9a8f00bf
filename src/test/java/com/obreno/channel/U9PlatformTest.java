/*
 * Exercises U9Platform the way a game does, over the UCGameSDK singleton, the ChannelStatistics
 * event list and a fresh PassportServer per test. Because the platform and UC objects outlive each
 * test, startGame rebuilds an activity, reinitialises, logs out and resets the pay answer before
 * every case. Callbacks go into codes and answers. Passport answers arrive through the main
 * looper, so helpers idle it in a bounded loop until a callback or toast shows up. initOnAWebPage
 * swaps in a server that answers no JSON, to drive the platform's bad-reply path.
 */
package com.obreno.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.obreno.channel.params.MetaDataConstants;
import com.obreno.channel.start.U9PlatformApplication;
import com.obreno.passport.PassportServer;
import com.sun.net.httpserver.HttpServer;
import com.youlongteng.channelstatistics.ChannelStatistics;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each job of the platform, through U9Platform as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class U9PlatformTest {

	private final U9Platform platform = U9Platform.getInstance();
	private final UCGameSDK uc = UCGameSDK.defaultSDK();
	private final List<String> events = ChannelStatistics.getInstance().getEvents();
	/**
	 * Codes in arrival order; answers keeps the last message for each code, so a repeated code
	 * overwrites.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	private final Map<Integer, String> answers = new HashMap<Integer, String>();
	private PassportServer passport;
	/** An address that answers a web page, not the passport's JSON. */
	private HttpServer webPage;
	private Activity activity;

	@Before
	public void startGame() throws Exception {
		passport = new PassportServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		platform.onCreate(activity);
		init("app-key");
		// Ends any login kept by the singletons from an earlier test; codes is cleared afterwards
		// so neither init's 10001 nor a possible 10008 is left over.
		platform.u9PfLogout();
		// Undoes a previous setPayAnswer(0), so payments stay unpaid unless a test asks otherwise.
		uc.setPayAnswer(-500);
		codes.clear();
	}

	@After
	public void stopPassport() {
		passport.stop();
		if (webPage != null) {
			webPage.stop(0);
		}
	}

	private void init(String appKey) {
		init(appKey, passport.getUrl());
	}

	private void init(String appKey, String passportUrl) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("u9gc_app_key", appKey);
		params.put("u9gc_passport_url", passportUrl);
		platform.u9PfInit(activity, params, (code, msg) -> {
			codes.add(code);
			answers.put(code, msg);
		});
	}

	/** Runs the main looper until done, for 5 s at most. */
	private static void idleUntil(BooleanSupplier done) throws Exception {
		// 500 rounds of idle plus 10 ms; on timeout it simply returns and callers assert
		// afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the platform has called back with code. */
	private JSONObject await(int code) throws Exception {
		idleUntil(() -> codes.contains(code));
		assertTrue("callback " + code + " in " + codes, codes.contains(code));
		return new JSONObject(answers.get(code));
	}

	/** Runs the main looper until the passport has answered (a toast, or a callback). */
	private void awaitPassport() throws Exception {
		// A toast still present from an earlier step ends this wait at once, which is why tests
		// reset toasts before a second attempt.
		idleUntil(() -> ShadowToast.getLatestToast() != null || !codes.isEmpty());
	}

	private void initOnAWebPage() throws Exception {
		// Port 0 picks a free loopback port; with no context created, the JDK server answers every
		// request with a 404 page instead of JSON.
		webPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		webPage.start();
		init("app-key", "http://127.0.0.1:" + webPage.getAddress().getPort());
		// Clears what init left so the next wait reacts only to the next request.
		ShadowToast.reset();
		codes.clear();
	}

	private JSONObject login() throws Exception {
		// Cleared first so await finds a fresh 10003, not one from a previous login.
		codes.clear();
		platform.u9PfLogin();
		return await(10003);
	}

	private static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Map<String, String> role(String level) {
		Map<String, String> role = new HashMap<String, String>();
		role.put("role_id", "r1");
		role.put("role_name", "勇者");
		role.put("role_level", level);
		role.put("server_id", "s1");
		role.put("server_name", "一区");
		return role;
	}

	private PaymentInfo pay(String amount) throws Exception {
		// Returned so a test can assertSame it against uc.getPayment() and prove UCGameSDK.pay
		// never ran.
		PaymentInfo before = uc.getPayment();
		Map<String, String> order = new HashMap<String, String>();
		order.put("amount", amount);
		order.put("product_id", "p60");
		order.put("product_name", "60钻石");
		codes.clear();
		platform.u9PfPay(order);
		// Waits for a toast or a callback, since a refused order only toasts.
		awaitPassport();
		return before;
	}

	@Test
	public void appStartOpensTheLog() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof U9PlatformApplication);
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U9PlatformApplication")) {
			messages.add(item.msg);
		}
		assertEquals(Arrays.asList("attachBaseContext", "onCreate"), messages);
	}

	@Test
	public void channelStartInitialisesUcFromTheManifest() {
		GameParamInfo info = uc.getGameParamInfo();
		assertEquals(Arrays.asList(1002, 1003, 1004), Arrays.asList(info.getCpId(), info.getGameId(), info.getServerId()));
		assertEquals(UCOrientation.LANDSCAPE, uc.getOrientation());
	}

	@Test
	public void channelStartWithoutNetworkShowsTheDialogAndSkipsInit() {
		// No active network: a second onCreate must leave UC's parameters untouched and show the
		// dialog, and its positive button opens system settings.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		GameParamInfo before = uc.getGameParamInfo();
		platform.onCreate(activity);
		assertSame(before, uc.getGameParamInfo());
		assertEquals("网络未连接,请设置网络", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void initAnswersTheChannelAndOneUuidPerInstall() throws Exception {
		init("app-key");
		JSONObject first = await(10001);
		assertEquals("uc", first.getString("channel"));
		assertEquals("1001", first.getString("subchannel"));
		assertEquals("android", first.getString("plat"));
		// The last two statistics events are the init record with key, channel and subchannel,
		// then launch.
		assertEquals(Arrays.asList("init:app-key,uc,1001", "launch:"), events.subList(events.size() - 2, events.size()));
		codes.clear();
		init("app-key");
		// A second init reports the same uuid, read back from preferences.
		assertEquals(first.getString("uuid"), await(10001).getString("uuid"));
	}

	@Test
	public void loginRegistersANewAccountAndLogsInAnOldOne() throws Exception {
		JSONObject user = login();
		// The first login on a fresh passport registers user 100001 and logs a regist event;
		// logging in again reuses the id and logs login instead.
		assertEquals("100001", user.getString("u9gc_user_id"));
		assertEquals("regist:100001", events.get(events.size() - 1));
		platform.u9PfLogout();
		assertEquals(user.getString("u9gc_user_id"), login().getString("u9gc_user_id"));
		assertEquals("login:100001,0,2,", events.get(events.size() - 1));
	}

	@Test
	public void loginBeforeUcInitReinitialisesThenLogsIn() throws Exception {
		// All ids 0 make UCGameSDK.initSDK report failure, and later UC logins answer -10. The
		// platform must reinitialise from the manifest, shown by cpId 1002 again, and still log
		// in.
		uc.initSDK(activity, UCLogLevel.DEBUG, false, new GameParamInfo(), (UCCallbackListener<String>) (code, msg) -> {
		});
		assertEquals("100001", login().getString("u9gc_user_id"));
		assertEquals(1002, uc.getGameParamInfo().getCpId());
	}

	@Test
	public void loginRefusedByThePassportToastsItsMessage() throws Exception {
		// An empty app key is refused by the passport: its message is toasted and no callback
		// fires; afterwards a non-JSON reply gets the generic toast.
		init("");
		codes.clear();
		platform.u9PfLogin();
		awaitPassport();
		assertEquals("缺少 app_key", ShadowToast.getTextOfLatestToast());
		assertTrue(codes.isEmpty());
		initOnAWebPage();
		platform.u9PfLogin();
		awaitPassport();
		assertEquals("服务器返回数据有误，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutAnswersTheUserOnceLoggedIn() throws Exception {
		JSONObject user = login();
		platform.u9PfLogout();
		// Logout answers 10008 with the same JSON as the login and clears UC's sid; a second
		// logout while logged out calls back nothing.
		assertEquals(user.toString(), await(10008).toString());
		assertNull(uc.getSid());
		codes.clear();
		platform.u9PfLogout();
		assertTrue(codes.isEmpty());
	}

	@Test
	public void userCenterToasts() {
		platform.u9PfUserCenter();
		assertEquals("UC平台暂无用户中心功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountSwitchLogsOutThenIn() throws Exception {
		String token = login().getString("u9gc_user_token");
		codes.clear();
		platform.u9PfAccountSwitch();
		// Switching is a logout then a login, in that order, with a new token.
		assertNotEquals(token, await(10003).getString("u9gc_user_token"));
		assertEquals(Arrays.asList(10008, 10003), codes);
	}

	@Test
	public void exitAnswersCancelAndExit() throws Exception {
		platform.u9PfExitGame();
		click(DialogInterface.BUTTON_NEGATIVE);
		platform.u9PfExitGame();
		click(DialogInterface.BUTTON_POSITIVE);
		// Cancel maps to 10016 and exit to 10014.
		assertEquals(Arrays.asList(10016, 10014), codes);
	}

	@Test
	public void enterGameHomeAndLevelUpSubmitTheRole() throws Exception {
		platform.u9PfEnterGameHome(role("1"));
		assertEquals("loginGameRole", uc.getExtendDataType());
		// The role's role_id, role_name, role_level, server_id and server_name go to UC as roleId,
		// roleName, roleLevel, zoneId and zoneName.
		assertEquals("{\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"1\",\"zoneId\":\"s1\",\"zoneName\":\"一区\"}",
				uc.getExtendData().toString());
		platform.u9PfRoleLevelUp(role("2"));
		assertEquals("2", uc.getExtendData().getString("roleLevel"));
	}

	@Test
	public void createRoleIsCountedOnlyWhenLoggedIn() throws Exception {
		int count = events.size();
		platform.u9PfCreateRole(role("1"));
		// Before login, creating a role adds no event.
		assertEquals(count, events.size());
		login();
		platform.u9PfCreateRole(role("1"));
		assertEquals("createRole:100001,s1,r1,勇者", events.get(events.size() - 1));
	}

	@Test
	public void payOrdersFromThePassportThenPaysWithUc() throws Exception {
		login();
		// Answer 0 makes UC's pay succeed with order id "uc" plus the CP number, which the
		// platform puts in 20001's msg. The server id comes from the manifest (1004), not the
		// order, and the amount "6" arrives as 6.0.
		uc.setPayAnswer(0);
		pay("6");
		PaymentInfo payment = uc.getPayment();
		assertEquals("支付成功uc" + payment.getTransactionNumCP(), await(20001).getString("msg"));
		assertTrue(payment.getTransactionNumCP().startsWith("U9"));
		assertEquals(1004, payment.getServerId());
		assertEquals("http://127.0.0.1/pay/uc/notify", payment.getNotifyUrl());
		assertEquals(6f, payment.getAmount(), 0f);
	}

	@Test
	public void payLeftUnpaidAnswersCancelled() throws Exception {
		login();
		pay("6");
		// With the default answer -500 the only callback is 20003.
		assertEquals(Arrays.asList(20003), codes);
	}

	@Test
	public void payWithoutAValidTokenOrAmountOnlyToasts() throws Exception {
		// Each refusal leaves UC's payment unchanged: not logged in, a token that expires at once
		// (lifetime -1), an amount of "abc", and a non-JSON reply.
		assertSame(pay("6"), uc.getPayment());
		assertEquals("登录已失效，请您重新登录后支付!", ShadowToast.getTextOfLatestToast());
		passport.setTokenLifetime(-1);
		login();
		ShadowToast.reset();
		assertSame(pay("6"), uc.getPayment());
		assertEquals("登录已失效，请您重新登录后支付!", ShadowToast.getTextOfLatestToast());
		passport.setTokenLifetime(60000);
		login();
		ShadowToast.reset();
		assertSame(pay("abc"), uc.getPayment());
		assertEquals("金额不正确：abc", ShadowToast.getTextOfLatestToast());
		initOnAWebPage();
		assertSame(pay("6"), uc.getPayment());
		assertEquals("服务器返回数据有误，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameUpdateOpensTheAddressOnly() {
		platform.u9PfGameUpdate();
		assertNull(shadowOf(activity).getNextStartedActivity());
		ChannelStatistics.getInstance().setUpdateUrl("http://127.0.0.1/update.apk");
		platform.u9PfGameUpdate();
		// Restored before the asserts, so a failure can't leave the address in the shared
		// ChannelStatistics.
		ChannelStatistics.getInstance().setUpdateUrl("0");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/update.apk", intent.getDataString());
	}

	@Test
	public void userDefinedParamsAreMetaDataAsStrings() throws Exception {
		// Integer and boolean meta-data come back as "1002" and "true".
		assertEquals("1002", platform.getU9PfUserDefinedParams(activity, "ucCpid"));
		assertEquals("true", platform.getU9PfUserDefinedParams(activity, "channel_has_game_exit"));
	}

	@Test
	public void keyListsAreNewOnEachCall() {
		// Clearing the returned list must not shrink the next one: 8 common keys, then the 3 UC
		// keys.
		MetaDataConstants.getMetaDataKeyList().clear();
		assertEquals(8, MetaDataConstants.getMetaDataKeyList().size());
		assertEquals(Arrays.asList("ucCpid", "ucGameid", "ucServerid"), MetaDataConstants.getChannelMetaDataKeyList());
	}
}
