package com.alritra.gamesdk.login.model.data;

/**
 * 短信一键登录/绑定的配置：把 sms 发到 port，bindOrderId 用来查询发送结果。
 */
public class SMSConfigInfo {
    public String port;
    public String sms;
    /**
     * QuerySMSSend passes this to checkSmsBind to ask whether the SMS arrived.
     */
    public String bindOrderId;
}
