package com.ads.tuyooads.bi;

/**
 * Event ids passed to ReportBIEvent.post and sent as the event string; the fields are not final,
 * so a reassignment changes every later report.
 */
public class ADBoxEventEnum {
    public static int ADBOX_EVENT_CONFIG_INIT = 20000001;
    public static int ADBOX_EVENT_CONFIG_SUCCESS = 20000002;
    public static int ADBOX_EVENT_CONFIG_FAIL = 20000003;

    public static int ADBOX_EVENT_ADS_INIT = 20000006;
    public static int ADBOX_EVENT_ADS_INIT_SUCCESS = 20000007;
    public static int ADBOX_EVENT_ADS_INIT_FAIL = 20000008;

    //    具体初始化后广告渠道的初始化情况上报
    public static int ADBOX_EVENT_ADS_INIT_STATUS_SUCCESS = 200000071;
    public static int ADBOX_EVENT_ADS_INIT_STATUS_FAIL = 200000081;

    //    开屏广告渠道的初始化情况上报
    public static int ADBOX_EVENT_SPLASH_PLATFORM_SUCCESS = 200000072;
    public static int ADBOX_EVENT_SPLASH_PLATFORM_FAIL = 200000082;

    public static int ADBOX_EVENT_ADS_SLOT_CONFIG_INT = 20000010;
    public static int ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS = 20000012;
    public static int ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL = 20000013;

    public static int ADBOX_EVENT_ADS_LOAD = 20000015;
    public static int ADBOX_EVENT_ADS_LOAD_SUCCESS = 20000016;
    public static int ADBOX_EVENT_ADS_LOAD_FAIL = 20000017;
    //    广告加载后状态回调埋点
    public static int ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS = 20000018;
    public static int ADBOX_EVENT_ADS_LOAD_STATUS_FAIL = 20000019;

    public static int ADBOX_EVENT_ADS_SHOW = 20000020;
    /**
     * Same scheme: 20000020 with a trailing 1 marks a show attempt before any load.
     */
    public static int ADBOX_EVENT_ADS_SHOW_NO_LOAD = 200000201;
    public static int ADBOX_EVENT_ADS_SHOW_SUCCESS = 20000021;
    public static int ADBOX_EVENT_ADS_SHOW_FAIL = 20000022;
    public static int ADBOX_EVENT_ADS_SHOW_COMPLETE = 20000027;
    public static int ADBOX_EVENT_ADS_CLOSE = 20000030;
    public static int ADBOX_EVENT_ADS_CLICK = 20000031;
    public static int ADBOX_EVENT_ADS_SKIP = 20000032;
}
