/*
 * Holds the options that ZeusApi reads at init time: whether the survey SDK is enabled and the
 * shared common data to pass on.
 */
package com.alritra.survey.base;

import android.text.TextUtils;
import android.util.Log;

/**
 * 防沉迷SDK，全局参数管理类
 */
public class ZeusConfigOptions {

    private static final String TAG = ZeusConfigOptions.class.getSimpleName();

    /**
     * Defaults to false, so ZeusApi forwards nothing until enableSurvey(true) is called.
     */
    private boolean enableSurvey;
    private ZeusCommonData zeusCommonData;

    public void setZeusCommonData(ZeusCommonData zeusCommonData) {
        // A null argument is only logged and leaves any earlier stored data in place.
        if (zeusCommonData == null) {
            Log.e(TAG, "zeusCommonData is null");
        } else {
            // Only the first missing value among namespace, cloudId and gameId is logged, with 0
            // counting as unset for the ids. The data is stored in every non-null case.
            if (TextUtils.isEmpty(zeusCommonData.getNamespace())) {
                Log.e(TAG, "namespace is null");
            } else if (zeusCommonData.getCloudId() == 0) {
                Log.e(TAG, "cloudId is null");
            } else if (zeusCommonData.getGameId() == 0) {
                Log.e(TAG, "gameId is null");
            }
            this.zeusCommonData = zeusCommonData;
        }
    }


    /**
     * 开启防沉迷SDK
     */
    public void enableSurvey(boolean enableSurvey) {
        this.enableSurvey = enableSurvey;
    }

    public boolean getEnableSurvey() {
        return enableSurvey;
    }

    public ZeusCommonData getZeusCommonData() {
        return zeusCommonData;
    }
}
