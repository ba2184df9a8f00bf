/*
 * Connects the game's platform interface to the UCGameSDK and a passport server, and reports each
 * outcome to the game as a numeric code with a JSON string through u9PfCallback. u9PfInit stores
 * the activity and parameters, starts the statistics client and reports 10001, while onCreate
 * initialises the SDK from the manifest meta-data. Login runs the SDK login, sends the SDK session
 * id to the passport bridging call, and then executePassportResult stores the returned token.
 * Payment first asks the passport server for an order and then opens the SDK payment with it. The
 * methods share activity, allParams, mToken and payParams, so u9PfInit and onCreate must run
 * before login or pay.
 */
package com.obreno.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.obreno.channel.params.MetaDataConstants;
import com.obreno.channel.params.MetaDataTool;
import com.obreno.platform.callback.U9PfCallback;
import com.obreno.platform.httphelper.HttpHelper;
import com.obreno.platform.httphelper.NetUtils;
import com.obreno.platform.pojo.PayParams;
import com.obreno.platform.pojo.Token;
import com.obreno.platform.sdkinterface.U9PfImp;
import com.obreno.platform.tools.U9PfLog;
import com.obreno.platform.tools.json.JsonUtil;
import com.youlongteng.channelstatistics.ChannelStatistics;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * uc 平台<br>.
 * 
 */
public class U9Platform implements U9PfImp {
	/**
	 * Passed to initSDK as its debug argument and printed in the init callback's log line.
	 */
	private static final boolean debug = false;

	/**
	 * 单例.
	 */
	private static U9Platform u9Platform;

	/**
	 * Both u9PfInit and onCreate set this, and every toast, dialog, intent and SDK call below uses
	 * it.
	 */
	private Activity activity;

	/**
	 * u9PfInit replaces this with the caller's map, so the meta-data merged into it there is also
	 * added to the caller's own map. Later lookups read channel ids, the pay callback URL and the
	 * UC server id from here.
	 */
	private Map<String, String> allParams = new HashMap<String, String>();
	/**
	 * Holds the role map from the latest enter-home, create-role or level-up call.
	 */
	private Map<String, String> roleParams = new HashMap<String, String>();
	/**
	 * sdk初始化回调.
	 */
	private U9PfCallback u9PfCallback;
	/**
	 * true 为加载UC.第一次加载sdk没有初始化完毕
	 */
	private boolean isInitNotFinish = false;
	/***
	 * 服务器返回的token.
	 */
	private Token mToken;
	/***
	 * 服务器返回的用户信息.
	 */
	private Map<String, String> channelUser = new HashMap<String, String>();

	/**
	 * Built fresh by each u9PfPay call, and read again when the passport order response reaches
	 * the pay branch. A second pay call made before that response arrives therefore changes the
	 * amount the first order uses.
	 */
	private PayParams payParams;

	/** Attribute singleton. note 防止子类乱用构造. */
	private U9Platform() {
	}

	/**
	 * 获取单例.
	 * 
	 * @return 单例
	 */
	public static U9Platform getInstance() {
		// The instance is created lazily on the first call, and every later call returns that same
		// instance.
		if (u9Platform == null) {
			u9Platform = new U9Platform();
		}
		return u9Platform;
	}

	@Override
	public void u9PfInit(Activity activity, Map<String, String> allParams, U9PfCallback u9PlatformCallback) {
		// The map reference is kept as it is, so putAll below writes into the map the caller
		// passed in.
		this.activity = activity;
		this.allParams = allParams;
		this.u9PfCallback = u9PlatformCallback;
		// 初始化passport相关配置
		HttpHelper.getInstance().u9PassportInit(activity, allParams);
		// 获得所有的meta-data
		try {
			// putAll lets a meta-data key overwrite a caller key with the same name. If the
			// package lookup fails, the error is only printed, and init goes on with the caller's
			// keys and still reports 10001.
			this.allParams.putAll(MetaDataTool.getAllNeedMetaData(activity));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// 初始化统计，APP启动时调用一次即可.
		ChannelStatistics.getInstance().init(activity,
				"M&8hJ-YC4jn4nb-h&`XKkxHNjC=s_GHHp2aTJS`ea",
				this.allParams.get("u9gc_app_key"),
				this.allParams.get(MetaDataConstants.U9_CHANNEL_PP),
				this.allParams.get(MetaDataConstants.U9_CHANNEL_ID));
		// 游戏启动统计数据，每次启动游戏调用一次即可。方法需要在oncreate 之后调用
		ChannelStatistics.getInstance().launch();
		// This device id is added to the init result under "uuid".
		String uuid = new NetUtils.DeviceUuidFactory(activity).getDeviceUuid()
				.toString();

		// 预留接口：返回初始化参数.
		JSONObject initBack = new JSONObject();
		// Result looks like {"channel":…,"subchannel":…,"plat":"android","uuid":…}. org.json drops
		// a key whose value is null, so a missing channel id leaves its key out.
		try {
			initBack.put("channel", this.allParams.get(MetaDataConstants.U9_CHANNEL_PP));
			initBack.put("subchannel", this.allParams.get(MetaDataConstants.U9_CHANNEL_ID));
			initBack.put("plat", "android");
			initBack.put("uuid", uuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 初始化成功回调.
		u9PlatformCallback.onCallback(10001,
				initBack.toString());
	}

	@Override
	public void u9PfLogin() {
		// The SDK login is started on the UI thread, and its listener decides what happens next
		// from the returned code.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + code
									+ ",msg=" + msg);
							// On code 0 the float button is created and shown before the passport
							// exchange. If either SDK call throws, executeLogin is never reached
							// and the game gets no 10003.
							if (code == 0) {
								// 登录成功。

								try {
									// 创建悬浮按钮
									UCGameSDK
											.defaultSDK()
											.createFloatButton(
													activity,
													new UCCallbackListener<String>() {
														public void callback(
																int statuscode,
																String data) {
															// 处理返回的回调数据
															Log.e("SelectServerActivity`floatButton Callback",
																	"statusCode == "
																			+ statuscode
																			+ "  data == "
																			+ data);
														}
													});
									// 显示悬浮按钮（坐标为（x:100,y:50）、显示icon为true）
									UCGameSDK.defaultSDK().showFloatButton(
											activity, 100, 50, true);
									// Type 0 sends the passport answer down the first-login
									// branch, which reports 10003.
									executeLogin(0);
								} catch (UCCallbackListenerNullException e) {
									e.printStackTrace();
								} catch (UCFloatButtonCreateException e) {
									e.printStackTrace();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (NameNotFoundException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Code -10 sets isInitNotFinish and re-runs SDK init. That init's
							// success callback then calls u9PfLogin again and clears the flag.
							if (code == -10) {
								// sdk未初始化完毕，初始化完成后再登录
								isInitNotFinish = true;
								// 需要再次初始化sdk
								ucSdkInit(activity, allParams);
							}
						}
					};
					UCGameSDK.defaultSDK().login(activity,loginCallbackListener);

				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void u9PfLogout() {
		// Without a stored token this does nothing at all, and no 10008 is sent.
		if (mToken != null) {
			try {
				UCGameSDK.defaultSDK().logout();
			} catch (UCCallbackListenerNullException e1) {
				e1.printStackTrace();
			}
			JSONObject backJS = new JSONObject();
			try {
				backJS.put("u9gc_user_id", mToken.getUserId());
				backJS.put("u9gc_user_token", mToken.getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 退出登录成功
			mToken = null;
			// The token is cleared before this callback, so any pay call made after logout is
			// refused with a toast until the next login.
			u9PfCallback.onCallback(10008, backJS.toString());
		}
	}

	@Override
	public void u9PfUserCenter() {
		Toast.makeText(activity, "UC平台暂无用户中心功能", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void u9PfAccountSwitch() {
		// Ends the current session, reporting 10008 if a token existed, then logs in again. A
		// successful login goes through executeLogin(0) and reports 10003.
		u9PfLogout();
		u9PfLogin();
	}

	@Override
	public void u9PfExitGame() {
		// 游戏调用退出接口
		UCGameSDK.defaultSDK().exitSDK(activity,
				new UCCallbackListener<String>() {
					public void callback(int statuscode, String data) {
						// 处理返回的回调数据
						JSONObject backJS = new JSONObject();
						try {
							// -703 means the player cancelled (10016) and -702 means the player
							// exits (10014). Any other status produces no callback.
							if (-703 == statuscode) {
								backJS.put("msg", "取消退出游戏");
								u9PfCallback.onCallback(10016,
										backJS.toString());
							} else if (-702 == statuscode) {
								backJS.put("msg", "用户退出游戏");
								u9PfCallback.onCallback(10014,
										backJS.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void u9PfRealNameRegister() {

	}

	@Override
	public void u9PfAntiAddictionQuery() {

	}

	@Override
	public void u9PfEnterGameHome(Map<String, String> params) {

		// Sends the same role payload with the same "loginGameRole" type as u9PfRoleLevelUp. Any
		// failure, including a missing map entry, is only printed.
		roleParams = params;
		try {
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", params.get("role_id")); // 角色ID
			jsonExData.put("roleName", params.get("role_name")); // 角色名
			jsonExData.put("roleLevel", params.get("role_level")); // 角色等级
			jsonExData.put("zoneId", params.get("server_id")); // 所在服务器ID
			jsonExData.put("zoneName", params.get("server_name")); // 所在服务器名称

			// 提交扩展数据接口：需要在游戏主页面进入时调用，用于上报游戏玩家的角色数据。
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole",
					jsonExData);

			U9PfLog.log("UCGameSDK", "提交游戏扩展数据功能调用成功");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void u9PfCreateRole(Map<String, String> params) {
		roleParams = params;
		// The create-role statistic is sent only while logged in; without a token it is skipped
		// without notice.
		if (mToken != null) {
			ChannelStatistics.getInstance().createRole(mToken.getUserId(),
					params.get("server_id"), params.get("role_id"),
					params.get("role_name"));
		}
	}

	@Override
	public void u9PfRoleLevelUp(Map<String, String> params) {

		roleParams = params;
		try {
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", params.get("role_id")); // 角色ID
			jsonExData.put("roleName", params.get("role_name")); // 角色名
			jsonExData.put("roleLevel", params.get("role_level")); // 角色等级
			jsonExData.put("zoneId", params.get("server_id")); // 所在服务器ID
			jsonExData.put("zoneName", params.get("server_name")); // 所在服务器名称

			// 提交扩展数据接口.
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole",
					jsonExData);

			U9PfLog.log("UCGameSDK", "提交游戏扩展数据功能调用成功");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void u9PfPay(Map<String, String> params) {
		// Optional fields are copied only when present, and product_desc falls back to
		// product_name when absent.
		payParams = new PayParams();
		payParams.setAmount(params.get("amount"));
		payParams.setProductId(params.get("product_id"));
		payParams.setProductName(params.get("product_name"));
		payParams.setExtra(params.get("extra"));
		payParams.setCallbackUrl(allParams.get(MetaDataConstants.CHANNEL_PAY_CALLBACK_URL));
		if (params.get("server_id") != null) {
			payParams.setServerId(params.get("server_id"));
		}
		if (params.get("currency") != null) {
			payParams.setCurrency(params.get("currency"));
		}
		if (params.get("quantity") != null) {
			payParams.setQuantity(params.get("quantity"));
		}
		if (params.get("virtual_quantity") != null) {
			payParams.setVirtualQuantity(params.get("virtual_quantity"));
		}
		if (params.get("rate") != null) {
			payParams.setRate(params.get("rate"));
		}
		if (params.get("product_desc") != null) {
			payParams.setProductDesc(params.get("product_desc"));
		} else {
			payParams.setProductDesc(params.get("product_name"));
		}
		// Payment is refused with a toast when there is no token or its token string is empty. It
		// is also refused when a non-empty expiry, read as milliseconds since the epoch, is
		// earlier than now. Example: expiry "1000" is before the current time, so no order request
		// is sent.
		if (mToken == null || TextUtils.isEmpty(mToken.getToken())) {
			Toast.makeText(activity, "登录已失效，请您重新登录后支付!",
					Toast.LENGTH_LONG).show();
		} else if (mToken.getExpiry() != null
				&& !TextUtils.isEmpty(mToken.getExpiry())
				&& new Date().getTime() > Long.valueOf(mToken.getExpiry())) {
			Toast.makeText(activity, "登录已失效，请您重新登录后支付!",
					Toast.LENGTH_LONG).show();
		} else {
			// The test flag is "1" when HttpHelper is in passport test mode and "0" otherwise. The
			// amount and product fields come from payParams.
			try {

				// 向passport服务器获取订单
				HttpHelper.getInstance().u9PassportRecharge(
						mToken.getToken(),
						allParams.get(MetaDataConstants.U9_CHANNEL_RECHARGE_P),
						mToken.getUserId(), payParams.getAmount(),
						payParams.getVirtualQuantity(),
						allParams.get(MetaDataConstants.U9_CHANNEL_RECHARGE_PT),
						payParams.getProductId(), payParams.getProductName(),
						payParams.getServerId(), payParams.getExtra(), "",
						payParams.getCurrency(),
						HttpHelper.getInstance().isU9PassportTest() ? "1" : "0",
						payParams.getRate(), new HttpHelper.U9PassportHttpCallback() {
							// Type 2 sends the order response down the recharge branch, which
							// opens the SDK payment.
							@Override
							public void onCallBack(String response) {
								// 2: 支付
								executePassportResult(response,
										2);
							}
						});
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void u9PfGameUpdate() {
		// 检查游戏更新，有更新地址时打开
		if (activity != null) {
			// A result of "0" means there is no update. Any other result is parsed as a URL and
			// opened with ACTION_VIEW.
			ChannelStatistics.getInstance().gameUpdate(new ChannelStatistics.Callback() {
						@Override
						public void doBack(String result) {
							if (!result.equals("0")) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(result);
								intent.setData(content_url);
								activity.startActivity(intent);
							}
						}
					});
		}

	}

	@Override
	public String getU9PfUserDefinedParams(Activity activity, String key)
			throws NameNotFoundException {

		// Reads a single meta-data value from the given activity, and passes any package lookup
		// failure on to the caller.
		return MetaDataTool.getMetaDataByKey(activity, key);
	}

	/**
	 * The lifecycle hooks below have empty bodies.
	 */
	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {

	}

	@Override
	public void u9PfBindPhone() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onApplicationCreate(Context applicationContext) {

	}

	/**
	 * 登录的时候 .
	 * 
	 * @throws NameNotFoundException
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void executeLogin(final int executeType)
			throws UnsupportedEncodingException, NameNotFoundException,
			JSONException {
		// The SDK session id from the finished login is UTF-8 encoded and sent as "sid", along
		// with the bridging channel and channel id from allParams.
		String sid = UCGameSDK.defaultSDK().getSid();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", NetUtils.encodeUtf8(sid));
		HttpHelper.getInstance().u9PassportBridging(
				allParams.get(MetaDataConstants.U9_CHANNEL_BRIDGING_CHANNEL),
				allParams.get(MetaDataConstants.U9_CHANNEL_ID), params,
				new HttpHelper.U9PassportHttpCallback() {
					@Override
					public void onCallBack(String response) {
						executePassportResult(response, executeType);
					}
				});

	}

	private void executePassportResult(String jsonStr, int executeType) {
		try {
			// The expected reply is {"code":0,"data":{…}}. A non-zero code only shows the server's
			// "message" as a toast.
			JSONObject jsonObject = new JSONObject(jsonStr);

			int code = jsonObject.getInt("code");
			// 错误码：0 表示成功
			if (code == 0) {
				// 返回的数据
				JSONObject dataJs = jsonObject.getJSONObject("data");
				// 有跳转链接
				if (dataJs.has("redirect")) {
					// A non-empty redirect opens that URL and then ends the process, so the
					// branches below never run. An empty string falls through to them.
					String redirect = dataJs.getString("redirect");
					if (!TextUtils.isEmpty(redirect)) {
						// 打开跳转链接后退出
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(redirect);
						intent.setData(content_url);
						activity.startActivity(intent);
						System.exit(0);
					}
				}
				JsonUtil jsonUtil = new JsonUtil();

				JSONObject loginBackJS = new JSONObject();
				// 0 is a first login, 1 is an account switch and 2 is a recharge order. Any other
				// value ends here without a callback.
				switch (executeType) {
				// 登录返回信息
				case 0:
					// third_userid and third_token are stored only when the reply contains them,
					// so older values stay otherwise.
					if (dataJs.has("third_userid")) {
						channelUser.put("third_userid",
								dataJs.getString("third_userid"));
					}
					if (dataJs.has("third_token")) {
						channelUser.put("third_token",
								dataJs.getString("third_token"));
					}
					// 把登录成功返回的信息 封装成登录成功接口返回
					mToken = jsonUtil.parserJson(dataJs, Token.class);
					
					// mToken is already replaced at this point. If "n" is absent, the
					// JSONException that follows shows the error toast and no 10003 is sent, even
					// though a token is now stored.
					U9PfLog.log("u9 B JsonToToken", "[Token]" + mToken.toString());

					// 用户的登录信息
					String newaccount = dataJs.getString("n");

					// 老账号统计登录，新账号统计注册
					if (newaccount.equals("0")) {
						// An "n" of "0" marks an existing account and is counted as a login; any
						// other value is counted as a registration.
						ChannelStatistics.getInstance().login(
								mToken.getUserId(), "0",
								"2", "");
					} else {
						ChannelStatistics.getInstance().regist(
								mToken.getUserId());
					}

					// 成功后返回
					loginBackJS.put("u9gc_user_id", mToken.getUserId());
					loginBackJS.put("u9gc_user_token", mToken.getToken());

					U9PfLog.log("u9 B login_success back", "[loginBackJS]"
							+ loginBackJS.toString());

					// 10003 carries the passport user id and token to the game.
					u9PfCallback.onCallback(10003,
							loginBackJS.toString());
					break;
				// uc sdk账号切换登录
				case 1:
					if (dataJs.has("third_userid")) {
						channelUser.put("third_userid",
								dataJs.getString("third_userid"));
					}
					if (dataJs.has("third_token")) {
						channelUser.put("third_token",
								dataJs.getString("third_token"));
					}
					// 把登录成功返回的信息 封装成登录成功接口返回
					mToken = jsonUtil.parserJson(dataJs, Token.class);
					
					U9PfLog.log("u9 B JsonToToken", "[Token]" + mToken.toString());

					// An account switch is always counted as a login, never as a registration.
					ChannelStatistics.getInstance().login(mToken.getUserId(),
							"0", "2", "");

					// 成功后返回
					loginBackJS.put("u9gc_user_id", mToken.getUserId());
					loginBackJS.put("u9gc_user_token", mToken.getToken());
					loginBackJS.put("msg", "切换账号成功，已使用新账号登录");

					U9PfLog.log("u9 B login_success back", "[loginBackJS]"
							+ loginBackJS.toString());

					// 10010 carries the same user id and token as 10003, plus a message.
					u9PfCallback.onCallback(10010,
							loginBackJS.toString());
					break;
				// 充值,给sdk透传信息
				case 2:
					// All four keys are read up front, so a response missing any of them throws
					// and ends the flow with a toast before the payment UI opens.
					String orderNo = dataJs.getString("order_sn");
					String orderMD5 = dataJs.getString("e3");
					String thirdUserId = dataJs.getString("third_userid");
					String thirdToken = dataJs.getString("third_token");

					// 在这里创建支付
					PaymentInfo pInfo = new PaymentInfo();
					// The SDK server id is parsed from UC_SERVER_ID and the amount from payParams,
					// so "6" becomes 6.0f. The passport order number is used as the game-side
					// transaction number.
					pInfo.setCustomInfo("");
					pInfo.setServerId(Integer.parseInt(allParams.get(MetaDataConstants.UC_SERVER_ID)));

					pInfo.setNotifyUrl(allParams.get(MetaDataConstants.CHANNEL_PAY_CALLBACK_URL));
					pInfo.setAmount(Float.valueOf(payParams.getAmount()));
					pInfo.setTransactionNumCP(orderNo);
					try {
						UCGameSDK.defaultSDK().pay(
								activity,pInfo,
								new UCCallbackListener<OrderInfo>() {
									public void callback(int statuscode,
											OrderInfo orderInfo) {
										try {
											JSONObject backJS=new JSONObject();
											String resultStr;
											
											// 0 reports 20001, adding the SDK order id to the
											// message when one is given. -500 reports 20003 and -2
											// reports 20002. -10 re-initialises and reports 20005.
											// Other statuses send nothing.
											switch (statuscode) {

											// 支付成功.
											case 0:
												if (orderInfo != null) {
													String orderId = orderInfo
															.getOrderId();
													resultStr="支付成功" + orderId;
													
													backJS.put("msg",resultStr);
												}else{
													resultStr="支付成功";
													backJS.put("msg",resultStr);
												}
												u9PfCallback.onCallback(20001, backJS.toString());
												break;
											// 用户取消支付
											case -500:
												resultStr="取消支付";
												backJS.put("msg",resultStr);
												u9PfCallback.onCallback(20003, backJS.toString());
												break;
											// 支付失败
											case -2:
												resultStr="支付失败";
												backJS.put("msg",resultStr);
												u9PfCallback.onCallback(20002, backJS.toString());
												break;
											// 未初始化
											case -10:
												resultStr="未初始化成功！";
												backJS.put("msg",resultStr);
												// isInitNotFinish is left unchanged here, so the
												// init that follows does not retry the payment.
												ucSdkInit(activity, allParams);
												u9PfCallback.onCallback(20005, backJS.toString());
												break;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					} catch (UCCallbackListenerNullException e) {
						e.printStackTrace();
					}

					break;
				}

			} else {
				// A response without "message" throws here and is told by the toast below.
				Toast.makeText(activity, jsonObject.getString("message"),
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// 应答不是 JSON 或缺少字段：与 passport 报错一样提示玩家
			Toast.makeText(activity, "服务器返回数据有误，请稍后重试",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * If the network check fails, the method returns before any listener is set or init starts,
	 * and a later caller must run it again.
	 */
	private void ucSdkInit(final Activity ac,
			final Map<String, String> ucParamsMap) {
		// 初始化开始前先检测网络状态
		if (!ucCheckNetwork()) {
			return;
		}

		try {
			// 设置登出监听
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {
						// -10 re-initialises, -11 starts a new login, 0 removes the float button
						// and -2 runs the game logout, which sends 10008 only if a token is held.
						public void callback(int statuscode, String msg) {
							String text = "游戏接收到用户退出通知。" + msg + statuscode;
							Log.e("UCGameSDK", text);
							if (statuscode == -10) {
								// 需要再次初始化sdk
								ucSdkInit(ac, ucParamsMap);
							}
							if (statuscode == -11) {
								// 重新登录
								u9PfLogin();
							}
							if (statuscode == 0) {
								// 调用注销SDK 悬浮按钮（取消SDK登录态等状态）
								UCGameSDK.defaultSDK().destoryFloatButton(
										activity);
							}

							if (statuscode == -2) {
								// 调用游戏的登出
								u9PfLogout();
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			// SDK 错误（未提供logoutListener ，初始执行前弹框提示）
			e.printStackTrace();
		}

		try {
			GameParamInfo gpi = new GameParamInfo();
			// A missing or non-numeric id throws here, is caught by the generic handler below and
			// only logged, and the SDK then stays uninitialised.
			gpi.setCpId(Integer.parseInt(ucParamsMap.get(MetaDataConstants.UC_CP_ID)));
			gpi.setGameId(Integer.parseInt(ucParamsMap.get(MetaDataConstants.UC_GAME_ID)));
			gpi.setServerId(Integer.parseInt(ucParamsMap.get(MetaDataConstants.UC_SERVER_ID)));

			gpi.setFeatureSwitch(new FeatureSwitch(true, false));
			// 支持横屏
			if (ucParamsMap.get(MetaDataConstants.GAME_SCREEN_ORIENTATION).equals("1")) { // 如果为竖屏
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			} else {
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			}

			// 以控件形式显示SDK登录界面
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

			U9PfLog.log("---UCGameSDK initSDK---:", "[UC_CP_ID]"
					+ ucParamsMap.get(MetaDataConstants.UC_CP_ID) + "[UC_GAME_ID]"
					+ ucParamsMap.get(MetaDataConstants.UC_GAME_ID) + "[UC_SERVER_ID]"
					+ ucParamsMap.get(MetaDataConstants.UC_SERVER_ID));

			UCGameSDK.defaultSDK().initSDK(activity, UCLogLevel.DEBUG, debug,
					gpi, new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + msg
									+ ",code:" + code + ",debug:" + debug + "\n");

							// Code 0 retries the login only when an earlier login was held back by
							// -10. -100 shows a toast, and any other code is only logged.
							switch (code) {
							case 0:
								U9PfLog.log("---UCGameSDK callback---:",
										"SUCCESS");
								// 初始化成功，可以进行登录
								if (isInitNotFinish) {
									// The flag is cleared so that later successful inits do not
									// start another login.
									u9PfLogin();
									isInitNotFinish = false;
								}
								break;
							case -100:
								U9PfLog.log("---UCGameSDK callback---:",
										"INIT_FAIL");
								Toast.makeText(activity,
										"UC平台初始化失败，请退出游戏重试", Toast.LENGTH_SHORT)
										.show();
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			U9PfLog.log("---UCGameSDK callback---:",
					"[UCCallbackListenerNullException]" + e.toString());
			// SDK 错误（未提供logoutListener ，初始执行前弹框提示）
			e.printStackTrace();
		} catch (Exception e) {
			U9PfLog.log("---UCGameSDK callback---:",
					"[Exception]" + e.toString());
			e.printStackTrace();
		}

	}

	private boolean ucCheckNetwork() {
		// 没有网络连接
		if (!APNUtil.isNetworkAvailable(activity)) {
			// The dialog is shown and false is returned at once, without waiting for the choice.
			// "设置" opens system settings with request code 0, and "退出" ends the process.
			AlertDialog.Builder ab = new AlertDialog.Builder(activity);
			// 在ab中添加提示的信息
			ab.setMessage("网络未连接,请设置网络");
			// 为ab设置确定按钮
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 打开系统设置界面，让用户进行设置
					Intent intent = new Intent("android.settings.SETTINGS");
					activity.startActivityForResult(intent, 0);
				}
			});
			// 为ab添加取消按钮设置点击事件
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			// 显示ab对话框
			ab.show();
			return false;
		}
		return true;
	}

	@Override
	public void onCreate(Activity activity) {
		// Init uses only the manifest meta-data map, not allParams, so it can run before or after
		// u9PfInit. The callbacks it registers still rely on the fields u9PfInit sets.
		this.activity = activity;
		// uc初始化
		try {
			Map<String, String> ucParamsMap = MetaDataTool
					.getAllNeedMetaData(activity);
			// 初始化开始
			ucSdkInit(activity, ucParamsMap);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
