/*
 * Stand-in for UC's game SDK (sign-in and billing), which no registry serves: only what U9Platform
 * calls. One player per device; payments stay unpaid unless a test's own call sets setPayAnswer(0).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {

	private static UCGameSDK sdk;

	private boolean initialized;
	private GameParamInfo gameParamInfo;
	private UCOrientation orientation;
	private UCCallbackListener<String> logoutListener;
	/** The player's sid while logged in. */
	private final String playerSid = UUID.randomUUID().toString();
	private String sid;
	private String extendDataType;
	private JSONObject extendData;
	/** -500: the player closes the cashier unpaid. */
	private int payAnswer = -500;
	private PaymentInfo payment;

	public static UCGameSDK defaultSDK() {
		if (sdk == null) {
			sdk = new UCGameSDK();
		}
		return sdk;
	}

	private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	/** Answers 0 when cpId, gameId and serverId are positive, else -100. */
	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		gameParamInfo = info;
		initialized = info.getCpId() > 0 && info.getGameId() > 0 && info.getServerId() > 0;
		listener.callback(initialized ? 0 : -100, initialized ? "init success" : "init failed");
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		logoutListener = listener;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
	}

	/** -10 before a successful initSDK, else 0 with the player's sid. */
	public void login(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (!initialized) {
			listener.callback(-10, "not initialised");
			return;
		}
		// Sign-in here shows no login view and reaches no server; it answers at once with a fixed
		// per-device sid, unlike UC's SDK, which shows its own login UI.
		sid = playerSid;
		listener.callback(0, sid);
	}

	public String getSid() {
		return sid;
	}

	/**
	 * The float button methods do nothing in this stub, whereas UC's SDK creates, shows and
	 * removes its floating toolbar.
	 */
	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
	}

	public void destoryFloatButton(Activity activity) {
	}

	/** Ends the session and tells the logout listener 0. */
	public void logout() throws UCCallbackListenerNullException {
		check(logoutListener);
		sid = null;
		logoutListener.callback(0, "logout");
	}

	/** The player picks exit (-702) or cancel (-703). */
	public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(-702, "exit");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(-703, "cancel");
					}
				}).show();
	}

	public void submitExtendData(String type, JSONObject data) {
		extendDataType = type;
		extendData = data;
	}

	public void pay(Activity activity, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (!initialized) {
			listener.callback(-10, null);
			return;
		}
		payment = info;
		// No cashier opens here; the listener gets payAnswer at once, unlike UC's SDK, where the
		// player pays in its own payment screen.
		listener.callback(payAnswer, payAnswer == 0 ? new OrderInfo("uc" + info.getTransactionNumCP()) : null);
	}

	public void setPayAnswer(int payAnswer) {
		this.payAnswer = payAnswer;
	}

	public GameParamInfo getGameParamInfo() {
		return gameParamInfo;
	}

	public UCOrientation getOrientation() {
		return orientation;
	}

	public String getExtendDataType() {
		return extendDataType;
	}

	public JSONObject getExtendData() {
		return extendData;
	}

	public PaymentInfo getPayment() {
		return payment;
	}
}
