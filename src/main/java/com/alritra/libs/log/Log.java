/*
 * Static front for `android.util.Log` in which every level method writes only while `bLog` is
 * true. `begin`, `end` and `method` log under the fixed tag "TLog" and add the name of the method
 * that called them, read from a stack trace. `Alert` shows a dialog through a context registered
 * by `Init`, falling back to an info log.
 */
package com.alritra.libs.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.lang.ref.WeakReference;

public final class Log {
	private static final String TAG = "TLog";

	/**
	 * Starts true, and `isLog` is the only writer in this class, which also sets it true.
	 */
	private static boolean bLog = true;

	/**
	 * Held weakly so this static field does not keep an `Activity` alive; `Alert` therefore has to
	 * handle `get()` returning null.
	 */
	private static WeakReference<Context> sContext = null;
	
	public static void isLog() {
		bLog = true; 
		android.util.Log.i("[Java Log] ", "isShowJavaLog = " + bLog);
	}

	/**
	 * A null context is ignored, so any earlier reference stays in place.
	 */
	public static void Init(Context context) {
		if (context != null) {
			sContext = new WeakReference<Context>(context);
		}
	}
	
	public static void m(String aTag, String aMes){
		if(bLog){
			android.util.Log.i(aTag, aMes);			
		}
	}

	public static void e(String aTag, String aMsg) {
		if (bLog){
			android.util.Log.e(aTag, aMsg);
		}
	}
	
	public static void e(String aTag, String aMsg, Throwable aTr) {
		if (bLog){
			android.util.Log.e(aTag, aMsg);	
		}
	}

	public static void w(String aTag, String aMsg) {
		if (bLog)
			android.util.Log.w(aTag, aMsg);
	}

	public static void w(String aTag, Throwable aTr) {
		if (bLog)
			android.util.Log.w(aTag, aTr);
	}
	
	public static void w(String aTag, String aMsg, Throwable aTr) {
		if (bLog)
			android.util.Log.w(aTag, aTr);				
	}

	public static void i(String aTag, String aMsg) {
		if (bLog)
			android.util.Log.i(aTag, aMsg);				
	}

	public static void d(String aTag, String aMsg) {
		if (bLog)
			android.util.Log.d(aTag, aMsg);						
	}
	
	public static void d(String aTag, String aMsg, Throwable aTr) {
		if (bLog)
			android.util.Log.d(aTag, aMsg);						
	}

	/**
	 * Output is "<aTag>: <caller> begin", e.g. `begin("Net")` called from `connect()` logs "Net:
	 * connect begin" under "TLog".
	 */
	public static void begin(String aTag) {
		if (bLog)
			android.util.Log.d(TAG, aTag + ": " + getMethodName() + " begin");		
	}

	public static void end(String aTag) {
		if (bLog)
			android.util.Log.d(TAG, aTag + ": " + getMethodName() + " end");				
	}
	
	public static void method(String aTag) {
		if (bLog)
			android.util.Log.d(TAG, aTag + ": " + getMethodName());					
	}
	
	public static void v(String aTag, String aMsg) {
		if (bLog)
			android.util.Log.v(aTag, aMsg);					
	}
	
	public static void v(String aTag, String aMsg, Throwable aTr) {
		if (bLog)
			android.util.Log.v(aTag, aMsg);			
	}
	
	/**
	 * Without a context, or when its Activity is finishing or destroyed, this falls back to an
	 * info log even when bLog is true; with a context the dialog shows only if bLog is true, and
	 * it must run on the UI thread.
	 */
	public static void Alert(String aTag, String aMsg) {
		Context context = sContext == null ? null : sContext.get();
		if (context == null || (context instanceof Activity
				&& (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))) {
			i(aTag, aMsg);
		} else {
			if (bLog)
				new AlertDialog.Builder(context)
				.setTitle(aTag)
				.setMessage(aMsg)
				.setPositiveButton("OK",
						null)
				.setNegativeButton("Cancel", null)
				.show();
		}
	}

	/**
	 * Stack index 0 is this method, 1 is `begin`/`end`/`method`, and 2 is their caller. It must be
	 * called directly from one of those three or the name will be wrong; a trace of two frames or
	 * fewer yields "".
	 */
	private static String getMethodName() {
		// Created only to read the stack trace and never thrown.
		Exception e = new Exception();
		StackTraceElement[] list = e.getStackTrace();
		String method = "";
		if (list != null && list.length > 2)
			method = list[2].getMethodName();
		
		return method;
	}

}
