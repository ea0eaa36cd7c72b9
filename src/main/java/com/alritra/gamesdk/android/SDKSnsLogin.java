/*
 * Runs a social-network login along one of two paths, chosen on each call. If a callback hook is
 * registered with SDKCallBacks, the SNS id and token go to that hook with the login track id, and
 * no request is made. Otherwise app and device identifiers are collected into a Bundle and sent to
 * the server's processSnsId endpoint. Each stage is tracked as a login event tagged with the track
 * id and a caller method name. The server reply goes to the listener, or to LoginManager when
 * there is no listener or the listener asks for it.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrivik.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKSnsLogin {
	/**
	 * Created on the first getIns call and returned by every later call.
	 */
	private static SDKSnsLogin snsLogin = null;

	/**
	 * Created on first use and reused afterwards; see showLoading.
	 */
	private Dialog loading = null;

	public static SDKSnsLogin getIns() {
		if (snsLogin == null) {
			snsLogin = new SDKSnsLogin();
			snsLogin.init();
		}
		return snsLogin;
	}

	private void init() {
	}

	/**
	 * Each shorter overload delegates to the five-argument form. Those without a bundle pass a new
	 * empty Bundle, those without a listener pass null, and all of them pass a freshly built
	 * LoginEventData.Login.
	 */
	public void snsLogin(String snsId, String snsOthers, SDKCallBack.Sns _listener) {
		snsLogin(snsId, snsOthers, new Bundle(), _listener, new LoginEventData.Login());
	}

	public void snsLogin(String snsId, String snsOthers) {
		snsLogin(snsId, snsOthers, new Bundle(), null, new LoginEventData.Login());
	}

	public void snsLogin(String snsId, SDKCallBack.Sns listener) {
		snsLogin(snsId, null, new Bundle(), listener, new LoginEventData.Login());
	}

	public void snsLogin(String snsId) {
		snsLogin(snsId, null, new Bundle(), null, new LoginEventData.Login());
	}

	/**
	 * Identical to the next overload, with the bundle and listener parameters in the other order.
	 */
	public void snsLogin(final String snsId, final String snsOthers, final SDKCallBack.Sns listener, final Bundle bundle) {
		snsLogin(snsId, snsOthers, bundle, listener, new LoginEventData.Login());
	}

	public void snsLogin(final String snsId, final String snsOthers, final Bundle bundle, final SDKCallBack.Sns listener) {
		snsLogin(snsId, snsOthers, bundle, listener, new LoginEventData.Login());
	}

	public void snsLogin(final String snsId, final String snsOthers, final Bundle bundle, final SDKCallBack.Sns listener, final LoginEventData.Login loginData) {
		String trackId = "";
		// The track id is used only when loginData and its extras exist and hold a non-empty value
		// under "sdk_login_track_id". Otherwise every event and request below carries an empty
		// string.
		if (loginData != null && loginData.extras != null && loginData.extras.containsKey("sdk_login_track_id") && !TextUtils.isEmpty(loginData.extras.get("sdk_login_track_id"))) {
			trackId = loginData.extras.get("sdk_login_track_id");
		}
		final String finalTrackId = trackId;
		// The method name read at index 2 of the current thread's stack trace is reused as
		// sdk_interface_type in every event below.
		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		// When a hook is registered it alone handles the login. The ids map carries only the track
		// id, and this method does not call the listener on this path.
		if (SDKCallBacks.getIns().getSnsCallbackHook() != null) {
			GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_get_channel_info_succ",SDKParamsBuilder.newInstance()
					.append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginData !=null ? loginData.sdkName : ""))
					.append("sdk_login_channel_type",loginData !=null?loginData.sdkName:"")
					.append("sdk_login_track_id",finalTrackId)
					.append("sdk_interface_type",methodName)
					.append("sdk_event_type","normal"));
			HashMap<String, String> ids = new HashMap<String, String>();
			ids.put("sdk_login_track_id",finalTrackId);
			SDKCallBacks.getIns().getSnsCallbackHook().snsLogin(snsId, snsOthers,ids,  bundle, listener);
		} else {
			// Fixed fields are written first, and the caller's bundle is copied last, so bundle
			// keys with the same name override them.
			Bundle parameters = new Bundle();
			parameters.putString("appId", SDKWrapper.getInstance().getAppId());
			parameters.putString("clientId", SDKWrapper.getInstance().getClientId());
			parameters.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
			parameters.putString("mac", SDKWrapper.getInstance().getPhoneInfo().getMac());
			parameters.putString("imei", SDKWrapper.getInstance().getPhoneInfo().getIMEI());
			parameters.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());
			// The SNS id is sent as the output of AlriTraUtil.desEncodeString, not as given.
			parameters.putString("snsId", AlriTraUtil.desEncodeString(snsId));
			parameters.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
			parameters.putString("iccid", SDKWrapper.getInstance().getPhoneInfo().getICCID());
			parameters.putString("imsi", SDKWrapper.getInstance().getPhoneInfo().getIMSI());
			parameters.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
			parameters.putString("svninfo", "");
			parameters.putString("ty_uid", SDKWrapper.getInstance().getUid());
			parameters.putString("ty_bindmobile", "");
			parameters.putString("uuid_v4", CMacAddr2.getins().getUuid());
			parameters.putString("packageName", SDKWrapper.getInstance().getPackageName());
			parameters.putString("imei1", SDKWrapper.getInstance().getPhoneInfo().getIMEI1());
			parameters.putString("imei2", SDKWrapper.getInstance().getPhoneInfo().getIMEI2());
			parameters.putString("sdk_login_track_id", finalTrackId);
			parameters.putString("sdk_c_login_channel_type",loginData !=null?loginData.sdkName:"");
			// A null snsOthers leaves the snsToken key out unless the caller's bundle supplies it.
			if (snsOthers != null) {
				parameters.putString("snsToken", snsOthers);
			}
			if (bundle != null) {
				// Values are read with getString, so a non-string entry in the bundle is copied as
				// null.
				Set<String> keySet = bundle.keySet();
				for (String key : keySet) {
					parameters.putString(key, bundle.getString(key));
				}
			}
			GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_login_by_sdkserver_start",SDKParamsBuilder.newInstance()
					.append("sdk_login_channel_type",loginData !=null ? loginData.sdkName : "")
					.append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginData !=null ? loginData.sdkName : ""))
					.append("sdk_interface_type",methodName)
					.append("sdk_login_track_id",finalTrackId)
					.append("sdk_event_type","normal"));

			// The path is appended directly to getServer(), so that value has to end with a slash.
			String url = SDKWrapper.getInstance().getServer() + "open/v3/user/processSnsId";
			// The request runs on the io scheduler. The later subscribeOn(mainThread) makes the
			// doOnSubscribe action, and so showLoading, run on the main thread. Replies are
			// observed on the main thread, where the dialog and the listener are used.
			ApiHelper.getInstance().get(url, parameters, true, null).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
				@Override
				public void call() {
					showLoading();
				}
			}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {

				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable throwable) {
					// A failure is tracked as abnormal, then the dialog is closed and the
					// wrapper's shared network error handling runs. Finally the listener gets code
					// 1 with the throwable's text.
					GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_login_by_sdkserver_fail",SDKParamsBuilder.newInstance()
							.append("sdk_login_channel_type",loginData !=null ? loginData.sdkName : "")
							.append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginData !=null ? loginData.sdkName : ""))
							.append("sdk_error_msg",throwable.getMessage())
							.append("sdk_interface_type",methodName)
							.append("sdk_login_track_id",finalTrackId)
							.append("sdk_event_type","abnormal"));
					dismissLoading();
					SDKWrapper.getInstance().handledNetworkError(throwable);
					if (listener != null) {
						listener.callback(1, throwable.toString());
					}
				}

				@Override
				public void onNext(JSONObject json) {
					dismissLoading();
					if (json != null) {
						// Code 0 is tracked as success and any other code as failure. Either way,
						// the parsed result's JSON text is what the listener or LoginManager
						// receives.
						LoginResult result = new LoginResult().parse(json);
						String msg = result.getJson();
						if(result.getCode() == 0){
							GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_login_by_sdkserver_succ",SDKParamsBuilder.newInstance()
									.append("sdk_login_channel_type",loginData !=null ? loginData.sdkName : "")
									.append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginData !=null ? loginData.sdkName : ""))
									.append("sdk_interface_type",methodName)
									.append("sdk_login_track_id",finalTrackId)
									.append("sdk_event_type","normal"));
						}else{
							GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_login_by_sdkserver_fail",SDKParamsBuilder.newInstance()
									.append("sdk_login_channel_type",loginData !=null ? loginData.sdkName : "")
									.append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginData !=null ? loginData.sdkName : ""))
									.append("sdk_error_code",String.valueOf(result.getCode()))
									.append("sdk_error_msg",result.getInfo())
									.append("sdk_interface_type",methodName)
									.append("sdk_login_track_id",finalTrackId)
									.append("sdk_event_type","abnormal"));
						}
						// With a listener present, LoginManager sees the result only if the
						// listener returns 18. With no listener it always does, and loginData is
						// passed on.
						if (listener != null) {
							int signal = listener.callback(result.getCode(), msg);
							// 18: the listener hands the result back to the default login handling
							if (signal == 18) {
								LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), msg, null, loginData);
							}
						} else {
							LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), msg, null, loginData);
						}
					}else {
						// A null reply gets code 1, as a network error does, but LoginManager is
						// not called.
						GASDKMnanger.getGASDK().track(EventType.LOGIN,"sdk_c_login_by_sdkserver_fail",SDKParamsBuilder.newInstance()
								.append("sdk_login_channel_type",loginData !=null ? loginData.sdkName : "")
								.append("sdk_login_type",ThirdSDKManager.getIns().getSdkLoginType(loginData !=null ? loginData.sdkName : ""))
								.append("sdk_error_msg","result is null")
								.append("sdk_error_code","defualt_params")
								.append("sdk_interface_type",methodName)
								.append("sdk_login_track_id",finalTrackId)
								.append("sdk_event_type","abnormal"));
						if (listener != null) {
							listener.callback(1, "result is null");
						}
					}
				}
			});
		}
	}

	/**
	 * The first call only builds the dialog through DialogFactory.loading and does not call show
	 * itself. Later calls show it again if it is hidden.
	 */
	private void showLoading() {
		if (loading == null) {
			loading = DialogFactory.loading();
		} else {
			if (!loading.isShowing()) {
				loading.show();
			}
		}
	}

	/**
	 * Does nothing if no dialog exists or it is already hidden, so every reply path can call it
	 * without checks.
	 */
	private void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
}
