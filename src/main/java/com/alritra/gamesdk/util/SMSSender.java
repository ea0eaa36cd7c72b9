/*
 * Sends text messages through the platform SmsManager and reports one result per send to a
 * caller's listener. init must run first: it stores the context, a main-looper Handler and the
 * SmsManager, and registers a receiver for the sent broadcasts. sendSMS tags each send with a
 * random key. That key links the listener, the pending timeout and the list of confirmed parts in
 * three static maps. Either the receiver or a 10-second deadline runnable ends the send through
 * sendResult, which clears all three entries and hides the loading dialog.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;

import com.alritra.gamesdk.dialog.DialogFactory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 监听短信的发送
 */
public class SMSSender {

	/**
	 * Delay in milliseconds before DeadlineRunnable decides a send's outcome; multipart successes
	 * are only reported when it fires.
	 */
	private static final int SMS_SEND_TIMEOUT = 10 * 1000;// 10秒超时处理

	private static final String SMS_SEND_ACTION = "com.alritra.smspay.sms.send";
	private static final String SMS_RESULT_ACTION = "com.alritra.smspay.sms.result";

	/**
	 * Extra keys carried by each sent PendingIntent: the send's key, the part index and the number
	 * of parts.
	 */
	private static final String SMS_WHO_SEND_THIS = "ty_key";
	private static final String SMS_INDEX = "ty_index";
	private static final String SMS_COUNT = "ty_size";

	/**
	 * Result codes passed to OnSMSEventListener.onResult.
	 */
	public static final int SMS_RESULT_FAILED = 0;
	public static final int SMS_RESULT_OK = 1;
	public static final int SMS_RESULT_TIMEOUT = 2;
	public static final int SMS_RESULT_NO_SERVICE = 3;

	private static SMSSender _instance = null;
	private static Context _context = null;
	private static Handler _mHandler = null;
	/**
	 * All three maps are keyed by the random key from sendSMS, and sendResult empties them for
	 * that key.
	 */
	private static HashMap<Long, OnSMSEventListener> listenerMap = new HashMap<Long, OnSMSEventListener>();
	private static HashMap<Long, DeadlineRunnable> timerMap = new HashMap<Long, DeadlineRunnable>();
	private static HashMap<Long, ArrayList<Integer>> indexMap = new HashMap<Long, ArrayList<Integer>>();
	/**
	 * Created on the first showLoading and reused afterwards.
	 */
	private static Dialog loading = null;

	private static SmsManager smsManager = null;
	private static final SecureRandom keyRandom = new SecureRandom();

	/**
	 * Guards against registering or unregistering the receiver twice.
	 */
	private boolean isRegisted = false;
	private BroadcastReceiver mSmsSendReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SMS_SEND_ACTION)) {
				// A missing key extra reads as 0.
				long key = intent.getLongExtra(SMS_WHO_SEND_THIS, 0);
				int count = intent.getIntExtra(SMS_COUNT, 1);
				int index = intent.getIntExtra(SMS_INDEX, 0);
				int code = getResultCode();
				// Result codes not handled below do nothing, so the send ends when the deadline
				// runnable fires.
				switch (code) {
				case Activity.RESULT_OK:
					SDKLog.d("send sms ok:");
					// A single-part send is confirmed at once.
					if (count == 1) {
						sendResult(key, SMS_RESULT_OK);
					} else if (count > 1) {
						// Each confirmed part's index is recorded, and DeadlineRunnable later
						// compares the list size with count. Example: parts confirmed as 0, 2, 1
						// give [0, 1, 2]; size 3 equals count 3, so the deadline reports OK.
						if (index >= 0 && index < count) {
							ArrayList<Integer> indexes = indexMap.get(key);
							if (indexes == null) {
								indexes = new ArrayList<Integer>();
							}
							indexes.add(index);
							Collections.sort(indexes);
							indexMap.put(key, indexes);
						} else {
							SDKLog.e("发送短信index异常");
							// An index outside 0..count-1 ends the send as OK right away.
							sendResult(key, SMS_RESULT_OK);
						}
					} else {
						SDKLog.e("发送短信count异常");
						// A count below 1 is also reported as OK.
						sendResult(key, SMS_RESULT_OK);
					}
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
					// A failure of any one part ends the whole send; callbacks for later parts
					// then find no listener.
					sendResult(key, SMS_RESULT_FAILED);
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					sendResult(key, SMS_RESULT_NO_SERVICE);
					SDKLog.d("send sms error:no SERVICE error");
					break;
				}
			}
		}
	};

	private SMSSender() {
	}

	/**
	 * Lazy singleton; creation is not synchronized.
	 */
	public static SMSSender getIns() {
		if (null == _instance) {
			_instance = new SMSSender();
		}
		return _instance;
	}

	public void init(Context activity) {
		_context = activity;
		// Deadline runnables run on the main thread through this handler.
		_mHandler = new Handler(activity.getMainLooper());
		smsManager = SmsManager.getDefault();
		smsSendRegisterReceiver(activity);
	}

	public void destroy(Context activity) {
		smsSendUnRegisterReceiver(activity);
	}

	/**
	 * Requires init first, since it uses _context and smsManager.
	 */
	public synchronized void sendSMS(String addr, String content, OnSMSEventListener listener) {
		showLoading(_context, "正在发送短信");
		// A random 64-bit key ties this send's listener, timer and index list together.
		long current = keyRandom.nextLong();
		int count = 1;
		listenerMap.put(current, listener);
		removeTimer(current);
		boolean isException = false;
		try {
			int index = 0;
			// Over 70 characters the text is split by divideMessage; every part is sent with the
			// same key, the total count and its own index.
			if (content.length() > 70) {
				ArrayList<String> texts = smsManager.divideMessage(content);
				count = texts.size();
				SDKLog.i("SMS message length > 70, divided to " + count);
				for (int i = 0; i < count; i++) {
					String text = texts.get(i);
					index = i;
					send(addr, current, count, index, text);
				}
			} else {
				count = 1;
				index = 0;
				send(addr, current, count, index, content);
			}
		} catch (Exception e) {
			SDKLog.e(e.getMessage(), e);
			isException = true;
		}
		// The deadline is armed only after every part was handed to SmsManager; an exception in
		// any part reports FAILED at once instead.
		if (!isException) {
			DeadlineRunnable runnable = new DeadlineRunnable(current, count);
			timerMap.put(current, runnable);
			if (_mHandler != null) {
				_mHandler.postDelayed(runnable, SMS_SEND_TIMEOUT);
			}
		} else {
			SDKLog.e("发送短信异常");
			sendResult(current, SMS_RESULT_FAILED);
		}
	}

	private void send(String addr, long key, int count, int index, String text) throws Exception {
		// 短信送达时执行
		Intent deliveryIntent = new Intent(SMS_RESULT_ACTION);
		deliveryIntent.setPackage(_context.getPackageName());
		// Delivery reports carry no extras, and onReceive only acts on the sent action, so they do
		// not affect the result.
		PendingIntent delivery = PendingIntent.getBroadcast(_context, 0, deliveryIntent, 0);

		// 短信发送结束后执行
		Intent sentIntent = new Intent(SMS_SEND_ACTION);
		sentIntent.setPackage(_context.getPackageName());
		sentIntent.putExtra(SMS_WHO_SEND_THIS, key);
		sentIntent.putExtra(SMS_INDEX, index);
		sentIntent.putExtra(SMS_COUNT, count);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
		// these.
		PendingIntent send = PendingIntent.getBroadcast(_context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		smsManager.sendTextMessage(addr, null, text, send, delivery);
		SDKLog.i("sms send address:" + addr + "\t content:" + text);
	}

	private void smsSendRegisterReceiver(Context context) {
		if (mSmsSendReceiver != null && context != null && !isRegisted) {
			try {
				SDKLog.i("sms receiver regist start!");
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(SMS_SEND_ACTION);
				intentFilter.addAction(SMS_RESULT_ACTION);
				context.registerReceiver(mSmsSendReceiver, intentFilter);
				isRegisted = true;
				SDKLog.i("sms receiver regist");
			} catch (Exception e) {
				SDKLog.e("sms receiver regist catch Exception!");
				e.printStackTrace();
			}
		}
	}

	private void smsSendUnRegisterReceiver(Context context) {
		if (mSmsSendReceiver != null && context != null && isRegisted) {
			try {
				SDKLog.i("sms receiver unregist start!");
				context.unregisterReceiver(mSmsSendReceiver);
				isRegisted = false;
				SDKLog.i("sms receiver unregist");
			} catch (Exception e) {
				SDKLog.e("sms receiver unregist catch Exception!");
				e.printStackTrace();
			}
		}
	}

	private void removeTimer(long key) {
		try {
			// Removes the deadline from both the map and the handler so it cannot fire after a
			// result.
			Runnable mRunnable = timerMap.remove(key);
			SDKLog.d("removeTimer:[" + mRunnable + ":" + key + "]");
			if (mRunnable != null) {
				_mHandler.removeCallbacks(mRunnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener is removed before it is called, so each send's listener runs at most once;
	 * later calls for the same key only log.
	 */
	private void sendResult(long key, int result) {
		dismissLoading();
		SDKLog.d("sendeResult:[" + key + "]\tresult:[" + result + "]");
		removeTimer(key);
		indexMap.remove(key);
		OnSMSEventListener mSmsEventListener = listenerMap.remove(key);
		SDKLog.d("remove listener:[" + mSmsEventListener + ":" + key + "]");
		if (mSmsEventListener != null) {
			mSmsEventListener.onResult(result);
		} else if (result == SMS_RESULT_OK) {
			SDKLog.w("SMSSend", "短信发送成功，没有可供使用的回调对象！");
		}
	}

	public interface OnSMSEventListener {
		/** 0: 失败，1：成功， 2：发送超时， 3：无服务 */
		public void onResult(int result);
	}

	/**
	 * Fires SMS_SEND_TIMEOUT after sendSMS and settles a send that the receiver has not already
	 * ended.
	 */
	class DeadlineRunnable implements Runnable {
		private int count;
		private long key;

		public DeadlineRunnable(long key, int count) {
			this.count = count;
			this.key = key;
		}

		@Override
		public void run() {
			SDKLog.i("Deadline judgement [key:" + key + "\tcount:" + count + "]");
			if (count == 1) {
				sendResult(key, SMS_RESULT_TIMEOUT);
			} else if (count > 1) {
				ArrayList<Integer> indexes = indexMap.remove(key);
				// A multipart send counts as OK only when one confirmation per part was recorded;
				// for example, 2 of 3 gives TIMEOUT.
				if (indexes != null && indexes.size() == count) {
					sendResult(key, SMS_RESULT_OK);
				} else {
					sendResult(key, SMS_RESULT_TIMEOUT);
				}
			} else {
				sendResult(key, SMS_RESULT_TIMEOUT);
			}
		}
	}

	private void showLoading(Context context, String msg) {
		// The first context and message build the dialog; later calls only re-show it and ignore
		// msg.
		if (loading == null) {
			loading = DialogFactory.loading(context, msg);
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
