/*
 * Sends the SNS id, together with app, device and user identifiers, to the server's sync/third
 * endpoint and reports the outcome to a SyncThird listener. Entries from the caller's bundle are
 * copied after the fixed fields, so they override fields with the same key. A loading dialog
 * covers the request, and the reply is delivered on the main thread.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKSyncThird {
	/**
	 * Created on the first getIns call and shared afterwards.
	 */
	private static SDKSyncThird syncThird = null;

	private Dialog loading = null;

	public static SDKSyncThird getIns() {
		if (syncThird == null) {
			syncThird = new SDKSyncThird();
			syncThird.init();
		}
		return syncThird;
	}

	private void init() {
	}

	public void syncThird(final String snsId, final Bundle bundle, final SDKCallBack.SyncThird listener) {
		Bundle parameters = new Bundle();
		parameters.putString("appId", SDKWrapper.getInstance().getAppId());
		parameters.putString("imei", SDKWrapper.getInstance().getPhoneInfo().getIMEI());
		parameters.putString("imsi", SDKWrapper.getInstance().getPhoneInfo().getIMSI());
		parameters.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());
		parameters.putString("mac", SDKWrapper.getInstance().getPhoneInfo().getMac());
		parameters.putString("uuid", CMacAddr2.getins().getUuid());
		// The SNS id is sent as the output of AlriTraUtil.desEncodeString, not as given.
		parameters.putString("snsId", AlriTraUtil.desEncodeString(snsId));
		parameters.putString("clientId", SDKWrapper.getInstance().getClientId());
		parameters.putString("userId", SDKWrapper.getInstance().getUid());
		if(bundle !=null){
			Set<String> keySet = bundle.keySet();
			// Values are read with getString, so a non-string entry is copied as null.
			for(String key : keySet){
				parameters.putString(key, bundle.getString(key));
			}
		}
		String url =  SDKWrapper.getInstance().getServer() + "open/v6/user/update/sync/third";
		// The request runs on io, while the second subscribeOn puts showLoading on the main
		// thread.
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
				// A network failure reaches the listener as code 1 with the throwable's text,
				// after the shared error handling has run.
				if(listener != null){
					listener.callback(1, throwable.toString());
				}
			}
			
			@Override
			public void onNext(JSONObject json) {
				dismissLoading();
				// With no listener the reply is not inspected at all; only the dialog is closed.
				if(null != json && listener != null){
					if(json.has("result")){
						try {
							JSONObject resultJSONObject = json.getJSONObject("result");
							if(resultJSONObject.has("code")){
								int code = resultJSONObject.getInt("code");
								// Any nonzero server code collapses to 1, so a reply with code 403
								// reaches the listener as 1. The full reply text is passed so the
								// caller can still read the original code.
								listener.callback(code == 0 ? 0 : 1, json.toString());
							}else{
								listener.callback(1, json.toString());
							}
						} catch (JSONException e) {
							// A "result" that is not an object, or a "code" that is not an
							// integer, ends here and is reported as 1 with the raw reply.
							listener.callback(1, json.toString());
							e.printStackTrace();
						}
					}else{
						listener.callback(1, json.toString());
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
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
}
