/*
 * Sends a request to a URL chosen by the caller, adding the caller's parameters and the SDK's app,
 * device, user and game identifiers. It then hands the reply's "result" object to a GetThirdCommon
 * listener. The caller's bundle is copied first, so the SDK fields written after it replace any
 * caller value with the same key. The listener gets 0 with the result's JSON text, or 1 with an
 * error message. A loading dialog is shown while the request is pending.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.util.CMacAddr2;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKThirdGetCommon {
	private static SDKThirdGetCommon getCommon = null;

	private Dialog loading = null;

	/**
	 * Created on the first getIns call and shared afterwards.
	 */
	public static SDKThirdGetCommon getIns() {
		if (getCommon == null) {
			getCommon = new SDKThirdGetCommon();
			getCommon.init();
		}
		return getCommon;
	}

	private void init() {

	}


	/**
	 * SDK通用接口，向服务器请求数据
	 * URL由调用方传入
	 * @param url 请求的 URL
	 */

	public void getCommon(final String url, final Bundle bundle, final SDKCallBack.GetThirdCommon listener) {
		Bundle parameters = new Bundle();
		if(bundle != null){
			Set<String> keySet = bundle.keySet();
			for(String key : keySet){
				// Values are read with getString, so a non-string entry is copied as null.
				parameters.putString(key, bundle.getString(key));
			}
		}
		parameters.putString("appId", SDKWrapper.getInstance().getAppId());
		parameters.putString("imei", SDKWrapper.getInstance().getPhoneInfo().getIMEI());
		parameters.putString("imsi", SDKWrapper.getInstance().getPhoneInfo().getIMSI());
		parameters.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());
		parameters.putString("mac", SDKWrapper.getInstance().getPhoneInfo().getMac());
		parameters.putString("uuid", CMacAddr2.getins().getUuid());
		parameters.putString("clientId", SDKWrapper.getInstance().getClientId());
		parameters.putString("userId", SDKWrapper.getInstance().getUid());
		parameters.putString("tyPackageName", SDKWrapper.getInstance().getPackageName());
		parameters.putString("tyGameName", SDKWrapper.getInstance().getGameName());
		parameters.putString("tySubGameName", SDKWrapper.getInstance().getSubGameName());
		parameters.putString("tyChannelName", SDKWrapper.getInstance().getChannelName());
		parameters.putString("tyVersionName", SDKWrapper.getInstance().getVersionName());
		// No server prefix is added to url, unlike the fixed endpoints elsewhere in the package.
		// The scheduling is the same: the request runs on io, and showLoading and the replies run
		// on the main thread.
		ApiHelper.getInstance().get(url, parameters,true, null).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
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
				dismissLoading();
				SDKWrapper.getInstance().handledNetworkError(throwable);
				// A network failure reaches the listener as code 1 with the throwable's text.
				if(listener != null){
					listener.callback(1, throwable.toString());
				}
			}

			@Override
			public void onNext(JSONObject json) {
				dismissLoading();
				if(null != json){
					// Success here only means the reply has a "result" object. Any code inside it
					// is not checked, so a server error inside result still arrives with code 0
					// and must be read from the text.
					if(json.has("result")){
						try {
							JSONObject result = json.getJSONObject("result");
							if(listener != null){
								listener.callback(0, result.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(listener != null){
								listener.callback(1, e.toString());
							}
						}
					}else{
						// A reply without "result" and a null reply both give code 1, each with
						// its own fixed message.
						if(listener != null){
							listener.callback(1, "updata sync callbace have no result");
						}
					}
				}else{
					if(listener != null){
						listener.callback(1, "updata sync callbace is null");
					}
				}
			}
		});
	}
	
	private void showLoading() {
		if (loading == null) {
			loading = DialogFactory.loading();
		} else {
			if (!loading.isShowing()) {
				loading.show();
			}
		}
	}

	private void dismissLoading() {
		// Does nothing if no dialog exists or it is already hidden, so each reply path calls it
		// without checks.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
}
