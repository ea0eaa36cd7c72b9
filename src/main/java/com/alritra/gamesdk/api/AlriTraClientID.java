/*
 * Splits a client ID of the form sys_version_login.pay.special.main.sub into its parts, and holds
 * string values for login channels, payment methods and other channel or service identifiers. The
 * constructor stores the ID and calls parse at once, which fills the other fields. When either
 * split gives the wrong number of parts, parse only logs an error, so those fields stay null and
 * their getters return null. The setters each change one field and never run parse again, so
 * setClientId leaves the parsed parts as they were.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.util.SDKLog;

public class AlriTraClientID {
    String clientId;// "iOS_2.0_alipay.iappay.YDJD.YDJD.noDanJi"
    /**
     * Login entries from the first dot-separated part, split on commas: "a,b" becomes ["a","b"].
     * Null if parse rejected the ID.
     */
    String[] loginType;
    /**
     * Pay entries from the second dot-separated part, split on commas the same way as loginType.
     */
    String[] payType;
    String special;
    String mainChannel;
    String subChannel;
    /**
     * The text before the first underscore, e.g. "iOS" for the sample ID on clientId.
     */
    String sys;
    /**
     * The text between the two underscores. It may contain dots, such as "2.0", because only the
     * third part is split on dots.
     */
    String version;

    /**
     * A null clientId makes parse throw a NullPointerException from split, since nothing checks
     * for it first.
     */
    public AlriTraClientID(String clientId) {
        this.clientId = clientId;
        parse();
    }

    void parse() {
        // For the sample ID, splitting on "_" gives "iOS", "2.0" and
        // "alipay.iappay.YDJD.YDJD.noDanJi": three parts, so parsing goes on.
        String[] ps = clientId.split("_");
        // Exactly three parts are required. An extra underscore, or a trailing one whose empty
        // part String.split drops, takes the error branch and sets no field.
        if (ps.length != 3) {
            SDKLog.e("ClientID Format Err!!!");
        } else {
            sys = ps[0];
            version = ps[1];
            // The dot is escaped because split takes a regular expression, in which a bare "."
            // matches any character.
            ps = ps[2].split("\\.");
            // Five dot parts are required. On a mismatch, sys and version are already set while
            // the remaining fields stay null.
            if (ps.length != 5) {
                SDKLog.e("ClientID Format Err!!!");
            } else {
                // For the sample, loginType becomes ["alipay"], payType ["iappay"], special
                // "YDJD", mainChannel "YDJD" and subChannel "noDanJi".
                loginType = ps[0].split(",");
                payType = ps[1].split(",");
                special = ps[2];
                mainChannel = ps[3];
                subChannel = ps[4];
            }
        }
    }

    //登陆渠道
    //游客
    public static final String tyGuest = "tyGuest";
    //一键登陆
    public static final String tyOneKey = "tyOneKey";
    //帐号登陆
    public static final String tyAccount = "tyAccount";
    //游客带输入的登陆
    public static final String tyGuestPro = "tyGuestPro";
    //卡牌登陆
    public static final String tyCard = "tyCard";
    //悬浮窗
    public static final String tyFloatWin = "tyFloatWin";

    //支付方式
    public static final String alipay = "alipay";
    /**
     * This value contains an underscore. A client ID that carries it makes parse's first split
     * find more than three parts and log a format error; the same holds for ysdk_qq and ysdk_wx.
     */
    public static final String midanji_alipay = "mi_alipay";
    //第三方支付
    public static final String iappay = "iappay";
    public static final String yisdkpay = "yisdkpay";
    public static final String yisdkpay4 = "yisdkpay4";
    //银联支付
    public static final String unionpay = "unionpay";
    //米大师
    public static final String midas = "Midas";
    public static final String yiwan = "yiwan";
    public static final String Weixin = "weixin";
    public static final String WeixinPay = "weixinPay";
    public static final String midanji_weixin = "mi_weixin";
    public static final String weixinWap = "weixinWap";
    public static final String weixinPap = "weixinPap";
    public static final String weixinWeile = "weixinWeile";
    public static final String weixinShare = "weixinShare";
    //微信code
    public static final String weixinCode = "wxcode";

    //支付宝 wap
    public static final String alipayweb = "alipayweb";
    public static final String alipayFree = "alipayFree";
    public static final String meitu = "meitu";
    public static final String pyw = "pyw";
    public static final String midanji = "midanji";
    public static final String chuchu = "chuchu";
    public static final String wannew = "wannew";
    //ysdk
    public static final String ysdk = "ysdk";
    //ysdk841
    public static final String ysdk841 = "ysdk841";
    public static final String ysdkqq = "ysdk_qq";
    public static final String ysdkwx = "ysdk_wx";
    public static final String gameService = "gameService";
    public static final String GeTuiSdk = "getui";
    public static final String GeFuSdk = "gefusdk";
    public static final String baidupush = "baidupush";
    public static final String upush = "upush";
    public static final String mipush = "mipush";
    public static final String jpush = "jpush";
    public static final String xgpush = "xgpush";
    public static final String oppopush = "oppopush";
    public static final String wifikey = "wifikey";
    public static final String huaWei = "huawei";
    public static final String huaweidj = "huaweidj";

    public static final String bdgame = "bdgame";
    /**
     * A different value from GeTuiSdk's "getui": the two differ only in case, and String.equals is
     * case-sensitive.
     */
    public static final String GETUI = "GETUI";

    public static final String nubia = "nubia";
    public static final String vivo = "vivo";
    public static final String vivohutui = "vivohutui";
    public static final String vivoad = "vivoad";
    public static final String adjustad = "adjustad";
    public static final String kuaiwan = "kuaiwan";
    public static final String m57k = "57k";
    public static final String YDJD = "YDJD";
    public static final String YDJDMain = "YDJDMain";
    public static final String YDJDDanji = "YDJDDanji";

    //广点通
    public static final String tencentad = "tencentad";


    public static final String sanxing = "sanxing";
    public static final String nearme = "nearme";
    public static final String mumayi = "mumayi";
    public static final String bilibili = "bilibili";
    public static final String jinwan = "jinwan";
    public static final String douyu = "douyu";
    public static final String douyin = "douyin";

    //yy多玩
    public static final String YYduowan = "yyduowan";
    public static final String dingding = "dingdingShare";
    //爱游戏
    public static final String aigame = "aigame";

    public static final String hejiaoyu = "hejiaoyu";
    public static final String vivounion4240 = "vivounion4240";

    /**
     * 增加渠道
     */
    public static final String anzhi = "anzhi";
    public static final String zhuoyi = "zhuoyi";
    public static final String lizi = "lizi";
    //金立
    public static final String JinLi = "jinli";
    public static final String JinLiOnline = "jinlionline";
    public static final String lenovodj = "lenovodj";
    public static final String eoe = "eoe";
    public static final String wandoujiadanji = "wandoujiadanji";

    public static final String uc = "uc";
    public static final String ucdj = "ucdanji";
    public static final String QTLD = "qtld";
    public static final String MeizuDanji = "meizudj";
    public static final String mi = "mi";
    public static final String migupay = "migupay";
    public static final String oaid = "oaid";
    public static final String Meizu = "meizu";
    public static final String lenovo = "lenovo";
    public static final String htc = "htc";
    public static final String mangguotv = "mangguotv";
    public static final String miguqipai = "miguqipai";
    public static final String letv = "letv";
    public static final String renrenshipin = "renrenshipin";
    public static final String coolpad = "coolpad";
    public static final String apkplug = "apkplug";
    public static final String oppoad = "oppoad";
    public static final String yunos = "yunos";

    public static final String jd = "jd";

    public static final String changba = "changba";

    public static final String huabeidianhua = "huabeidianhua";
    public static final String jrttAppLog = "jrttAppLog";

    public static final String kuyumore = "kuyumore";
    public static final String kuyumoreqtt = "kuyumoreqtt";

    public static final String jinri = "jinri";

    public static final String baiduloc = "baiduloc";
    public static final String muzhiwan = "muzhiwan";
    public static final String mzwonline = "mzwonline";
    public static final String smspay = "SMSPay";
    public static final String ledou = "ledou";
    public static final String papa = "papa";
    public static final String jusdk = "jusdk";
    public static final String liebao = "liebao";
    public static final String ppzhushou = "ppzhushou";
    public static final String lianzhongVivo = "lianzhongVivo";
    public static final String baiduad = "baiduad";
    public static final String lianzhongOppo = "lianzhongOppo";
    public static final String lianzhong = "lianzhong";
    public static final String JinRiTouTiao = "jinritoutiao";
    public static final String shanyan = "shanyan";
    public static final String weakChinaMobile = "weakChinaMobile";//移动MM支付
    /**
     * Holds the same string as weakChinaMobile, so both names match the same value.
     */
    public static final String ydmm = weakChinaMobile;//移动MM支付
    public static final String migu = "migu";
    public static final String woStore = "woStore";//沃商店
    public static final String m16wifi = "16wifi";
    public static final String jiuxiu = "9xiu";
    public static final String pps = "pps";
    public static final String youku = "youku";
    public static final String dianyou = "dianyou";
    public static final String woyouxintong = "woyouxintong";
    public static final String m4399 = "4399";
    public static final String m4399wy = "4399wy";
    public static final String sogou = "sogou";
    public static final String yingyonghuioff = "yingyonghuioff";
    public static final String duoku = "duoku";//多酷
    public static final String kugou = "kugou";//酷狗直播
    public static final String facebook = "facebook";
    public static final String kuaishouAppLog = "kuaishouAppLog";
    public static final String googlePlay = "googleplay";

    public static final String DouMeng = "doumeng";
    public static final String EFT = "EFT";
    public static final String MaoPao = "maopao";
    public static final String huiyou = "huiyou";
    public static final String ly233 = "233";
    public static final String momo = "momo";
    public static final String qihoo = "360";
    public static final String qihoodj = "360dj";
    public static final String qihoosy = "360sy";
    public static final String zhangyue = "zhangyue";


    /**
     * Returns the array parse built, not a copy, so a caller's changes to its elements show in
     * later calls. Null when parse rejected the ID.
     */
    public String[] getLoginType() {
        return loginType;
    }

    public String[] getPayType() {
        return payType;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Only replaces the stored string. parse does not run again, so sys, version and the other
     * parsed fields keep their earlier values.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setLoginType(String[] loginType) {
        this.loginType = loginType;
    }

    public void setPayType(String[] payType) {
        this.payType = payType;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(String mainChannel) {
        this.mainChannel = mainChannel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
