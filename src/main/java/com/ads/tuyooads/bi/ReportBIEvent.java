package com.ads.tuyooads.bi;

import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.component.network.report.ReportConfig;
import com.alritra.component.network.report.TyReport;

import org.json.JSONObject;

/**
 * Adbox BI上报类
 *
 */

public class ReportBIEvent {

    private JSONObject biParams;

    /**
     * Every event starts with the SDK version already in the payload.
     */
    private ReportBIEvent() {
        try {
            biParams = new JSONObject();
            biParams.put(ADBoxEventKeyEnum.ADBOX_VERSION, "1.6.4");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReportBIEvent Builder() {
        return new ReportBIEvent();
    }

    /**
     * Empty or null values are skipped, so the key is absent rather than sent as "".
     */
    public ReportBIEvent withBIString(String key, String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                biParams.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Needs AdboxManager.init first; otherwise getConfig() is null, the exception is caught and
     * printed, and none of the following keys are added.
     */
    public ReportBIEvent withAdManagerCommonBIString() {
        try {
            biParams.put(ADBoxEventKeyEnum.ADID, AdboxManager.getInstance().getConfig().getAdid());
            biParams.put(ADBoxEventKeyEnum.USERID, AdboxManager.getInstance().getUserId());
            // Seconds since the epoch as a string, e.g. 1700000000123 ms becomes "1700000000".
            biParams.put(ADBoxEventKeyEnum.CTIME, String.valueOf(System.currentTimeMillis() / 1000));
            biParams.put(ADBoxEventKeyEnum.COUNTRY, ThirdSDKManager.getInstance().getCountry());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public ReportBIEvent withCommonIdBIString() {
        try {
            biParams.put(ADBoxEventKeyEnum.UUID, EasyHttpManager.newInstance().getLocalUUID());
            biParams.put(ADBoxEventKeyEnum.IMEI, EasyHttpManager.newInstance().getIMEI());
            biParams.put(ADBoxEventKeyEnum.GOOGLEID, EasyHttpManager.newInstance().getGoogleId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Sends on a new thread per event, so the caller is not blocked and events may arrive out of
     * order; biParams is read on that thread, so it should not be changed after post.
     */
    public void post(final int eventId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs before sending so that a user id set after init replaces the "0" default in
                // the report config.
                updateReportConfig();

                TyReport.newInstance(AdboxManager.getInstance().getActivity())
                        .reprot(String.valueOf(eventId), biParams);
            }
        }).start();
    }

    private void updateReportConfig() {
        // Only rebuilds once, while the stored id is "0"; a later change of user id is not picked
        // up here.
        if (TyReport.getReportConfig().getUserId().equals("0") && !TextUtils.isEmpty(AdboxManager.getInstance().getUserId())) {
            SDKLog.i("Adbox update ReportConfig with new userId: " + AdboxManager.getInstance().getUserId());
            ReportConfig reportConfig = new ReportConfig.Builder()
                    .withClientId(AdboxManager.getInstance().getConfig().getClientId())
                    .withCloudId(AdboxManager.getInstance().getConfig().getCloudId())
                    .withGameId(AdboxManager.getInstance().getConfig().getGameId())
                    .withUserId(AdboxManager.getInstance().getUserId())
                    .withBIServer(AdboxManager.getInstance().getConfig().getBiServerUrl())
                    .debug(AdboxManager.getInstance().getConfig().isDebug())
                    .build();
            TyReport.setReportConfig(reportConfig);
        }
    }
}
