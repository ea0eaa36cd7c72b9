/*
 * Hands a login URL, the game and client ids and a light-mode flag to the game SDK. `init` stores
 * the context, which must be the `GameActivity`. `initSdk` can then run any number of times: it
 * calls `SDKAPI` init only on the first call that succeeds, and it re-checks light mode on every
 * call.
 */
package com.alritra.libs.game.SNS;

import android.content.Context;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.libs.log.Log;
import com.alritra.main.GameActivity;

public class InitSdk {
	static final String TAG = InitSdk.class.getSimpleName();
	
	/**
	 * Must be set through `init` before `initSdk`. It is cast to `GameActivity`, so another kind
	 * of context throws `ClassCastException` there; the catch swallows it and the SDK stays
	 * uninitialized.
	 */
	private static Context sContext = null;
	
	/**
	 * Set only after `SDKAPI` init returns without throwing, so a failed init leaves it false and
	 * the next call retries.
	 */
	private static Boolean isInited = false;
	
	public static void init(Context context){
		sContext = context;
	}
	public static void initSdk(String LoginUrl,int isLightMode){
		try{
			Log.d(TAG, "InitSdk initSdk begin. = ");
			Log.d(TAG,"ClientId = "+SystemInfo.getInstance().clientId);
			Log.d(TAG,"LoginUrl = "+LoginUrl);
			// "default" replaces both arguments with stored values, e.g. `initSdk("default", 0)`
			// still enables light mode if `SystemInfo.isLightMode` is 1.
			if("default".equals(LoginUrl)){
				LoginUrl = SystemInfo.getInstance().urlList;
				isLightMode = SystemInfo.getInstance().isLightMode;
				Log.d(TAG,"change default LoginUrl = "+LoginUrl);
				Log.d(TAG,"change default isLightMode = "+isLightMode);
			}
			SystemInfo.getInstance().loginUrl = LoginUrl;
			GameActivity act = (GameActivity) (sContext);
			SDKActionWrapper.getInstance();
			if(!isInited)
			{
				//初始化SDK
				SDKAPI.getIns().init(act,SystemInfo.getInstance().gameid, SystemInfo.getInstance().clientId, LoginUrl);
				isInited =true;
			}else
			{
				Log.d(TAG, "initSdk have inited return = ");
			}
			// Runs even when init was skipped, so each call with 1 enables light mode again.
			if(isLightMode == 1){
				SDKAPI.getIns().lightModeEnable();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
