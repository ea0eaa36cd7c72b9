package com.ads.tuyooads.bi;

/**
 * EVENT BI常量，定义BI中需要的key
 *
 */

public final class ADBoxEventKeyEnum {
    /**
     * Key names in the BI payload; the receiving side matches on these exact strings, so renaming
     * one splits the reported data.
     */
    public static final String ADID = "adid";
    public static final String PROVIDER = "provider";
    public static final String ADBOX_SERVER = "adboxServer";
    public static final String CHANNEL_APPID = "channelAppId";
    public static final String SLOTID = "slotId";
    public static final String ADTYPE = "adType";
    public static final String PROVIDERS = "providers";
    public static final String SLOTIDS = "slotIds";
    public static final String REPEATTIMES = "repeatTimes";
    public static final String PRIORITY = "priority";
    public static final String ERROR_CODE = "errCode";
    public static final String ERROR_MESSAGE = "errMsg";
    public static final String USERID = "userId";
    public static final String COUNTRY = "country";
    /**
     * Filled automatically by ReportBIEvent's constructor, so callers never set it.
     */
    public static final String ADBOX_VERSION = "adbox_version";
    public static final String UUID = "uuid";
    public static final String IMEI = "imei";
    public static final String GOOGLEID = "gaid";
    public static final String POLICYID = "policyId";
    public static final String CTIME = "ctime";
    public static final String MARK = "mark";

    private ADBoxEventKeyEnum() {

    }
}
