package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the device OAID SDK (MSA), which is a vendor library not served here. It answers
 * "not supported": InitSdk returns the device-not-supported code and calls the listener at once
 * with isSupport false and empty ids.
 */
public class MdidSdkHelper {

    public static final int DEVICE_NOSUPPORT = 1008612;

    public interface IdSupplier {
        String getOAID();

        String getVAID();

        String getAAID();
    }

    public interface IdentifierListener {
        void onSupport(boolean isSupport, IdSupplier idSupplier);
    }

    public static int InitSdk(Context context, boolean isLogOn, IdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }

                @Override
                public String getVAID() {
                    return "";
                }

                @Override
                public String getAAID() {
                    return "";
                }
            });
        }
        return DEVICE_NOSUPPORT;
    }
}
