/*
 * Holds the single, lazily created registry of SDKLogout handlers; ThirdSDKWrapper looks handlers
 * up in it by SDK code.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogout;

public class LogoutSDKs extends SDKs<SDKLogout> {

	private static LogoutSDKs instance = null;
	
	public static LogoutSDKs get(){
		if(instance==null){
			instance = new LogoutSDKs();
		}
		return instance;
	}
	
	private LogoutSDKs(){
		
	}

}
