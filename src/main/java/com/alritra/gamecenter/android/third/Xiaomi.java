/*
 * Connects the game SDK to the Xiaomi game-center SDK for login, payment, exit and the real-name
 * survey sync. onApplicationCreate initialises MiCommplatform and stores the app id. onCreate
 * stores the main activity in the static activity field, which login, pay, exit and miSurvey pass
 * to MiCommplatform. The instance flag loginSuccess is set by realLogin and cleared by loginFailed
 * or by the logout listener registered in init; thirdSDKPay and command read it to decide whether
 * to log in first. Channel results are tracked through GASDKMnanger and then passed to the
 * caller's listener or to LoginManager, SDKSnsLogin, ActionRecord and QueryOrder.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.android.SDKThirdGetCommon;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBack.Extend;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.LoginEventData.Login;
import com.alritra.gamesdk.event.data.PayEventData.PayData;
import com.alritra.gamesdk.event.data.PayEventData.PayReq;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

import org.json.JSONObject;

public class Xiaomi {
	/**
	 * Static, so all instances share it; it is set only by onCreate while
	 * isXiaomiOnActivityCreated is false, and onActivityDestroy does not clear it.
	 */
	static Activity activity = null;

	/**
	 * True only after a channel login has passed through realLogin, until loginFailed runs or the
	 * shared login listener reports code 3.
	 */
	private boolean loginSuccess;
	/**
	 * The uid and session below come from the last miLogin that returned 0 and are what
	 * getMiSurveyInfo sends to the server.
	 */
	private String xiaomi_uid;
	private String xiaomi_session;
	/**
	 * Set only in onApplicationCreate, so the bundles built by realLogin and getMiSurveyInfo carry
	 * null here if that method has not run.
	 */
	private String xiaomi_appId;
	/**
	 * Makes MiCommplatform's main-activity create and destroy calls alternate, so repeated
	 * onCreate or onActivityDestroy calls only log.
	 */
	private boolean isXiaomiOnActivityCreated = false;
	/**
	 * Static and overwritten by every thirdSDKPay with the order's chargeType, so the cancel calls
	 * in pay report the type of the most recent order.
	 */
	private static String _paytype = "xiaomi.common";
	private static final String ACTION_THIRD_SURVEY = "ACTION_THIRD_SURVEY";
	/**
	 * Pay callbacks and getParamsBuilder read this field when the callback runs, not a value
	 * captured when pay started.
	 */
	private PayData payData;

	/**
	 * Ignores its arguments; it resets loginSuccess and registers a listener with the shared
	 * SDKCallBacks, and each call adds one more listener.
	 */
	public void init(Activity act, String appId, String appKey) {
		loginSuccess = false;

		SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
			@Override
			public void callback(int code, String message) {
				// 3: logout succeeded
				if (code == 3) {

					SDKLog.i("xiaomi logout success");

					loginSuccess = false;
				}
			}
		});
	}

	/**
	 * Reads the track id, interface type and login type from login, tracks a start event, then
	 * runs miLogin on the stored activity. A result of 0 stores uid and session and goes to
	 * realLogin, -12 becomes loginFailed code 5, and the default branch becomes loginFailed code
	 * 2; scene is only tracked.
	 */
	public void login(Login login, String scene,final SDKCallBack.Login listener) {
		final String loginTrackId;
		// A missing or empty track id becomes "", while the interface type below keeps whatever is
		// stored under its key, because it is checked with containsKey only.
		if(null != login && null != login.extras && !TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))){
			loginTrackId =  login.extras.get("sdk_login_track_id");
		}else{
			loginTrackId =  "";
		}

		final String interfaceType;
		if (login!=null && login.extras!=null && login.extras.containsKey("sdk_interface_type")){
			interfaceType = login.extras.get("sdk_interface_type");
		}else {
			interfaceType = "";
		}

		// An empty or missing sdkName falls back to "mi", which is also the key passed to
		// getSdkLoginType in every event.
		final String loginType;
		if(null != login && !TextUtils.isEmpty(login.sdkName)){
			loginType =  login.sdkName;
		}else{
			loginType =  "mi";
		}
		final String type = scene;
		GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_start", SDKParamsBuilder.newInstance().
				append("sdk_event_tips", type).
				append("sdk_login_channel_type",loginType).
				append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginType)).
				append("sdk_interface_type",interfaceType).
				append("sdk_login_track_id",loginTrackId).
				append("sdk_event_type","normal"));
		MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {

			@Override
			public void finishLoginProcess(int code, MiAccountInfo info) {
				switch (code) {
				case -18006:
					SDKLog.i("mi sdk login");
					GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", SDKParamsBuilder.newInstance().
							append("sdk_channel_error_code",String.valueOf(code)).
							append("sdk_event_tips", type).
							append("sdk_login_channel_type",loginType).
							append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginType)).
							append("sdk_interface_type",interfaceType).
							append("sdk_login_track_id",loginTrackId).
							append("sdk_event_type","abnormal"));
					break;
				case -12:
					GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", SDKParamsBuilder.newInstance().
							append("sdk_channel_error_code",String.valueOf(code)).
							append("sdk_event_tips", type).
							append("sdk_login_channel_type",loginType).
							append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginType)).
							append("sdk_interface_type",interfaceType).
							append("sdk_login_track_id",loginTrackId).
							append("sdk_event_type","abnormal"));
					// Example: a miLogin result of -12 tracks error code "-12", then reports 5 to
					// the listener, or passes 5 and the original Login to LoginManager when
					// listener is null.
					loginFailed(5, "登录取消", listener, login);
					break;

				case 0:
					xiaomi_uid = info.getUid();
					xiaomi_session = info.getSessionId();
					GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_succ", SDKParamsBuilder.newInstance().
							append("sdk_event_tips", type).
							append("sdk_login_channel_type",loginType).
							append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginType)).
							append("sdk_interface_type",interfaceType).
							append("sdk_login_track_id",loginTrackId).
							append("sdk_event_type","normal"));
					realLogin(xiaomi_uid ,xiaomi_session, listener, login);
					break;
				default:
					GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", SDKParamsBuilder.newInstance().
							append("sdk_channel_error_code",String.valueOf(code)).
							append("sdk_event_tips", type).
							append("sdk_login_channel_type",loginType).
							append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginType)).
							append("sdk_interface_type",interfaceType).
							append("sdk_login_track_id",loginTrackId).
							append("sdk_event_type","abnormal"));
					loginFailed(2, "登录失败", listener, login);
					break;
				}
			}
		});
	}

	/**
	 * Both parameters have the same names as the fields. The sns id prefixes the uid, so uid 123
	 * gives "xiaomi:123". With a listener (the pay and survey paths) it only reports 1; without
	 * one it sends session, uid and app id to SDKSnsLogin with ignore set to "1".
	 */
	private void realLogin(String xiaomi_uid, String xiaomi_session,
			final SDKCallBack.Login listener, Login _login) {
		String xiaomisnsID = "xiaomi:" + xiaomi_uid;
		SDKLog.i("=======xiaomi  loginSuccess xiaomisnsID = " + xiaomisnsID);
		loginSuccess = true;
		if (listener != null) {
			listener.callback(1, "登录成功");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("xiaomi_session", xiaomi_session);
			bundle.putString("xiaomi_uid", xiaomi_uid);
			bundle.putString("xiaomi_appId", xiaomi_appId);
			bundle.putString("ignore", "1");
			SDKSnsLogin.getIns().snsLogin(xiaomisnsID, "", bundle,
					new SDKCallBack.Sns() {

						@Override
						public int callback(int code, String message) {
							return 18;
						}
					}, _login);
		}

	}

	/**
	 * Clears loginSuccess before reporting, so the next pay or survey call starts a new miLogin.
	 */
	private void loginFailed(int code, String message,
			final SDKCallBack.Login listener, Login _login) {
		loginSuccess = false;

		if (listener != null) {

			listener.callback(code, message);
		} else {
			LoginManager.getInstance().loginFailed(code, message, _login);
		}
	}

	/**
	 * Stores payData and the chargeType first, because pay and its callbacks read them from the
	 * fields. When loginSuccess is false it logs in with scene login_for_pay, pays only when the
	 * callback code is 1, and otherwise cancels the order as FAILED.
	 */
	public void thirdSDKPay(PayData payData) {
		this.payData = payData;
		final OrderInfo orderInfo = payData.orderInfo;
		final String orderPlatformId = orderInfo.platformOrderId;
		_paytype = orderInfo.chargeType;
		if (loginSuccess) {
			pay(orderPlatformId ,orderInfo, payData.productInfo);
		} else {

			login(new Login(), "login_for_pay", new SDKCallBack.Login() {
				@Override
				public void callback(int code, String message) {
					if (code == 1) {
						pay(orderPlatformId, orderInfo, payData.productInfo);
					} else {
						ActionRecord.cancelOrder(orderPlatformId, _paytype,
								"支付失败", ActionRecord.FAILED, payData);
					}
				}

			});
		}
	}

	/**
	 * The Xiaomi product code is chargeData's productId whenever chargeData exists, otherwise
	 * prodId. optString returns "" for a missing key, so a chargeData without productId sends an
	 * empty code rather than falling back to prodId.
	 */
	private void pay(String orderId,OrderInfo orderInfo, ProductInfo productInfo) {
		SDKLog.i("===>orderId"+orderId+", productId"+productInfo.prodId +", productCount"+ productInfo.prodCount );

		String xmBillingPoint = productInfo.prodId;
		JSONObject chargeData = orderInfo.chargeData;
		if(null != orderInfo.chargeData){
			xmBillingPoint = chargeData.optString("productId");
		}
		SDKLog.i("===>xmBillingPoint"+xmBillingPoint);
		MiBuyInfo params = new MiBuyInfo();
		params.setCpOrderId(orderId);
		params.setProductCode(xmBillingPoint);
		params.setCount(productInfo.prodCount);
		// Only exceptions thrown synchronously by the tracking call or miUniPay reach this catch,
		// which prints them without touching the order.
		try {
			GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_start", getParamsBuilder(payData).
					append("sdk_event_type","normal"));
			MiCommplatform.getInstance().miUniPay(activity, params,new OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					switch (code) {
					case 0:
						/***
						 * 购买成功
						 */

						SDKLog.i(">>mi: pay by xiao mi success");
						GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_succ",
								getParamsBuilder(payData).append("sdk_event_type","normal"));
						// A success does not close the order here; QueryOrder asks for the status
						// of the payData stored in the field.
						QueryOrder queryOrder = new QueryOrder();
						queryOrder.queryOrderStatus(payData);
						break;

					// Only tracked and logged, so the order is neither cancelled nor queried.
					case -18006:
						SDKLog.i(">>mi: MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED");
						/***
						 * 操作正在进行中，请稍后
						 */
						GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",
								getParamsBuilder(payData).
										append("sdk_channel_error_code",String.valueOf(code)).
										append("sdk_event_type","abnormal"));
						break;

					// Both codes cancel with ActionRecord.CANCEL, while the default branch cancels
					// with ActionRecord.FAILED.
					case -12:
					case -18004:
						SDKLog.i("xiaomi charge cancled");
						/***
						 * 取消购买
						 */
						GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",
								getParamsBuilder(payData).
										append("sdk_channel_error_code",String.valueOf(code)).
										append("sdk_event_type","abnormal"));
						ActionRecord.cancelOrder(orderId, _paytype,
								"xiaomi charge cancled",
								ActionRecord.CANCEL, payData);
						break;

					case -102:
						SDKLog.i(">>mi: MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL");
						/***
						 * 登录失败
						 */
						GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",
								getParamsBuilder(payData).
										append("sdk_channel_error_code",String.valueOf(code)).
										append("sdk_event_type","abnormal"));
						break;
					default:
						SDKLog.i(">>mi: pay by xiao mi failed");
						GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",
								getParamsBuilder(payData).
										append("sdk_channel_error_code",String.valueOf(code)).
										append("sdk_event_type","abnormal"));
						ActionRecord.cancelOrder(orderId, _paytype,
								"xiao mi failed", ActionRecord.FAILED,
								payData);
						break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores appId for later bundles and starts MiCommplatform.Init. The listener only logs, so no
	 * other method here waits for init to finish.
	 */
	public void onApplicationCreate(Application app,String appId,String appKey){
		MiAppInfo appInfo = new MiAppInfo();
		xiaomi_appId = appId;
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		MiCommplatform.Init(app,appInfo,
				new OnInitProcessListener() {
			@Override
			public void finishInitProcess(List<String> list, int i) {
				SDKLog.i("mi sdk Init success");
			}
			@Override
			public void onMiSplashEnd() {
				SDKLog.i("mi sdk Init onMiSplashEnd");
			}
		});
	}
	/**
	 * The parameter hides the static field, which is why the assignment names Xiaomi.activity. A
	 * second call before onActivityDestroy leaves the first activity stored.
	 */
	public void onCreate(Activity activity){
		try {
			if(!isXiaomiOnActivityCreated){
				SDKLog.i("MiCommplatform onMainActivityCreate isXiaomiOnActivityUnCreated!");
				Xiaomi.activity = activity;
				MiCommplatform.getInstance().onMainActivityCreate(activity);
				isXiaomiOnActivityCreated = true;
				SDKLog.i("MiCommplatform onMainActivityCreate XiaomiOnActivityCreated Success !");
			}else{
				SDKLog.i("MiCommplatform onMainActivityCreate isXiaomiOnActivityCreated!");
			}
		} catch (Exception e) {
			SDKLog.e("MiCommplatform onMainActivityDestory catch exception!");
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the flag lets the next onCreate register a new activity; until then the static
	 * activity still refers to the destroyed one.
	 */
	public void onActivityDestroy() {
		try {
			if(isXiaomiOnActivityCreated){
				SDKLog.i("MiCommplatform onActivityDestroy isXiaomiOnActivityCreated!");
				MiCommplatform.getInstance().onMainActivityDestory();
				isXiaomiOnActivityCreated = false;
				SDKLog.i("MiCommplatform onActivityDestroy XiaomiOnActivityUnCreated Success !");
			}else{
				SDKLog.i("MiCommplatform onActivityDestroy isXiaomiOnActivityUnCreated!");
			}
		} catch (Exception e) {
			SDKLog.e("MiCommplatform onMainActivityDestory catch exception!");
			e.printStackTrace();
		}
	}

	/**
	 * args must not be null, since its length is read first. Only the first Login is used, and
	 * when its exit callback is null no exit dialog is shown; only result 10001 reaches that
	 * callback.
	 */
	public void exit(final Login[] args) {
		SDKLog.i("args==>"+args.length);
		if(args.length > 0){
			final Login login = args[0];
			if(login.exit != null){
				MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
					@Override
					public void onExit(int code) {
						// 10001: user confirmed exit
						if(code == 10001){
							login.exit.callback(0);
						}
					}
				});
			}
		}
	}
	/**
	 * Parses thirdExtendInfo as JSON and acts only when action equals ACTION_THIRD_SURVEY, logging
	 * in first if loginSuccess is false. Other or missing actions give extend no callback, while
	 * any exception, such as invalid JSON, reports 1.
	 */
	public void command(String thirdExtendInfo, final SDKCallBack.Extend extend){


		SDKLog.i("extendInfo==>"+thirdExtendInfo);
		String action = "";

		try {
			JSONObject obj = new JSONObject(thirdExtendInfo);
			if(obj.has("action")){
				action = obj.optString("action", "");
			}

			SDKLog.i("action："+action);

			if(!TextUtils.isEmpty(action) && ACTION_THIRD_SURVEY.equals(action)){

				if(!loginSuccess){
					login(new Login(), "login_for_survey", new SDKCallBack.Login() {
						@Override
						public void callback(int code, String message) {
							if (code == 1) {
								miSurvey(extend);
							}else{
								if(extend != null){
									extend.callback(1, "xiaomi login fail!");
								}
							}
						}
					});
				}else{
					miSurvey(extend);
				}

			}
		} catch(Exception e){
			SDKLog.i("======>exception"+e);
			if(extend != null){
				extend.callback(1, "xiaomi command parse fail!");
			}
			e.printStackTrace();
		}
	}

	/**
	 * 实名认证结束后同步渠道用户信息
	 * @param extend
	 */
	private void miSurvey(final SDKCallBack.Extend extend) {
		// All three outcomes of realNameVerify, failure included, lead to the same sync request,
		// so extend only ever hears the sync result.
		MiCommplatform.getInstance().realNameVerify(activity,new OnRealNameVerifyProcessListener() {
			@Override
			public void closeProgress() {
				getMiSurveyInfo(extend);
			}

			@Override
			public void onFailure() {
				getMiSurveyInfo(extend);

			}

			@Override
			public void onSuccess() {
				getMiSurveyInfo(extend);
			}
		});

	}

	/**
	 * A null extend gets no result, as in command. It reports 0 only when the request status is 0
	 * and the JSON "code" is 0, and 1 in every other case.
	 */
	void getMiSurveyInfo(final Extend extend) {

		// The path is appended to the server string with no separator added.
		String url = SDKWrapper.getInstance().getServer() + "open/v6/user/update/sync/channel/xiaomi";
		Bundle bundle = new Bundle();
		bundle.putString("xiaomi_appId", xiaomi_appId);
		bundle.putString("ignore", "1");

		// Both uid and session must come from an earlier successful miLogin; otherwise no request
		// is made.
		if(!TextUtils.isEmpty(xiaomi_uid)&&!TextUtils.isEmpty(xiaomi_session)) {

			bundle.putString("xiaomi_session", xiaomi_session);
			bundle.putString("xiaomi_uid", xiaomi_uid);

			SDKThirdGetCommon.getIns().getCommon(url, bundle, new SDKCallBack.GetThirdCommon() {

				@Override
				public void  callback(int status, String message) {
					if(extend == null){
						return;
					}
					if(status == 0){
						try {
							JSONObject jsonObject = new JSONObject(message);
							if(jsonObject.has("code")) {
                                // optInt gives -1 when code cannot be read as a number, so
                                // {"code":"abc"} reports 1, while {"code":"0"} is coerced to 0 and
                                // reports 0.
                                int reposeCode = jsonObject.optInt("code", -1);
                                if(reposeCode == 0){
                                    extend.callback(0, "同步成功");
                                }else{
                                    extend.callback(1, "同步失败");
                                }
                            }else{
								extend.callback(1, "同步失败");
							}
						}catch (Exception e){
                            e.printStackTrace();
							extend.callback(1, "同步失败");
						}
					}else{
						extend.callback(1, "同步失败");
					}
				}
			});
		}else if(extend != null){
			extend.callback(1, "渠道未登录时，不支持查询");
		}
	}
	/**
	 * Builds the pay tracking fields shared by every pay event; payReq and productInfo must not be
	 * null, while a null orderInfo only blanks pay type and order id.
	 */
	private ParamsBuilder getParamsBuilder(PayData data) {
		PayReq payReq = data.payReq;
		ProductInfo productInfo = data.productInfo;
		OrderInfo orderInfo = data.orderInfo;
		String interfaceType;
		// A stored null interface type is passed through as is, unlike the track id handled below.
		if (payReq.extra!=null && payReq.extra.containsKey("sdk_interface_type")){
			interfaceType = payReq.extra.get("sdk_interface_type");
		}else {
			interfaceType = "";
		}
		String orderTrackId;
		// A present key with a null value falls back to "" here.
		if (null != payReq.extra && payReq.extra.containsKey("sdk_order_track_id")&& null != payReq.extra.get("sdk_order_track_id")){
			orderTrackId =  payReq.extra.get("sdk_order_track_id");
		}else{
			orderTrackId = "";
		}

		return SDKParamsBuilder.newInstance().
				append("sdk_pay_type",orderInfo != null ? orderInfo.chargeType : "").
				append("sdk_order_id",orderInfo != null ? orderInfo.platformOrderId : ""). // 平台订单號
				append("sdk_product_id",productInfo.prodId).// 商品id
				append("sdk_product_count",String.valueOf(productInfo.prodCount)).// 商品数量
				append("sdk_product_price",productInfo.prodPrice).// 商品价格
				append("sdk_game_order_id",productInfo.appInfo).// 开发者订单号
				append("sdk_order_track_id",orderTrackId).
				append("sdk_interface_type",interfaceType);
	}
}
