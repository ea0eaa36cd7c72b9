/*
 * Checked exception that carries a message and numeric code through the ad loading chain, plus
 * either a listener to notify or the priority, slot id and provider of the failing step. Each
 * constructor fills only one group of extras. The listener of the others becomes null and their
 * plan strings become empty, so the plan getters return null only if a caller passed null.
 */
package com.ads.tuyooads.error.exception;

import android.text.TextUtils;

import com.ads.tuyooads.listener.AdListener;

/**
 * 层级异常: 传递层级信息
 */
public class LayerException extends Exception implements AdBoxException{

    private final String mMsg;
    private final int mCode;
    //方案信息
    private final String mPriority;
    private final String mSlotId;
    private final String mProvider;
    //监听器
    private final AdListener mListener;


    public LayerException(String message, int code){
        super();
        mMsg = message;
        mCode = code;
        mListener = null;
        mPriority = "";
        mSlotId = "";
        mProvider = "";
    }

    public LayerException(String message, int code, AdListener listener){
        super();
        mMsg = message;
        mCode = code;
        mListener = listener;
        mPriority = "";
        mSlotId = "";
        mProvider = "";
    }

    public LayerException(String message, int code, String priority, String slotId, String providerId){
        super();
        mMsg = message;
        mCode = code;
        mListener = null;
        mPriority = priority;
        mSlotId = slotId;
        mProvider = providerId;
    }

    @Override
    public String getMessage() {
        // The constructors call super() with no message, so this override is the only source; a
        // null or empty message falls back to a fixed placeholder.
        if(!TextUtils.isEmpty(mMsg)){
            return mMsg;
        }
        return "AdBoxException: UNKNOWN";
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        // Reads the raw field, so a null message prints as "null" here even though getMessage
        // substitutes a placeholder.
        return "LayerException: ErrorMessage = "+mMsg + ", ErrorCode = " + mCode;
    }

    public AdListener getListener() {
        return mListener;
    }

    public String getPriority() {
        return mPriority;
    }

    public String getSlotId() {
        return mSlotId;
    }

    public String getProvider() {
        return mProvider;
    }
}
