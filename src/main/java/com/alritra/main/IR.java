/*
 * Maps resource names to fixed int IDs, in nested classes named after resource kinds, in the shape
 * of an Android R class. There is no behaviour here: code passes these ints to the usual Resources
 * lookups, for example a string ID to Context.getString. Each field is a compile-time constant, so
 * Java copies its value into every class that reads it. A changed number therefore takes effect
 * only after those classes are recompiled.
 */
package com.alritra.main;

public final class IR {
    /**
     * anim, attr and style declare no fields, so a reference such as IR.anim.something fails to
     * compile.
     */
    public static final class anim {
    }
    public static final class attr {
    }
    /**
     * Each drawable ID must equal the ID that the packaged resources give the same drawable.
     * Otherwise a lookup returns a different resource or throws Resources.NotFoundException.
     */
    public static final class drawable {
        public static final int icon = 0x7f040014;
        public static final int splash_alritra = 0x7f0400ea;
        public static final int splash_alritra1 = 0x7f0400eb;
    }
    public static final class layout {
        /**
         * The only layout ID, suitable for setContentView or a LayoutInflater.
         */
        public static final int activity_enteractivity = 0x7f070002;
    }
    /**
     * String IDs, mostly in alphabetical order of name. The numbers rise down the list but are not
     * consecutive: aipay_appKey is 0x7f080012 and the next entry, app_name, is 0x7f080020. A new
     * entry's value therefore cannot be worked out from its neighbours.
     */
    public static final class string {
        /**
         * Each field holds only an ID. The text is read at run time with getString(id), so nothing
         * in this class holds the strings themselves.
         */
        public static final int JRTT_clientId = 0x7f080000;
        public static final int JRTT_clientSecret = 0x7f080001;
        public static final int MI_PUSH_APP_ID = 0x7f080002;
        public static final int MI_PUSH_APP_KEY = 0x7f080003;
        public static final int TXWBAPPKEY = 0x7f080004;
        public static final int TXWBAPPSecret = 0x7f080005;
        public static final int TXWBAPPURL = 0x7f080006;
        public static final int TYMLD_secretKey = 0x7f080007;
        public static final int TY_secretKey = 0x7f080008;
        public static final int WBAPPKEY = 0x7f080009;
        public static final int WBAPPSecret = 0x7f08000a;
        public static final int WBAPPURL = 0x7f08000b;
        public static final int WXAPPID = 0x7f08000c;
        public static final int WXAPPKEY = 0x7f08000d;
        public static final int YiSdkPay_appID = 0x7f08000e;
        public static final int YiSdkPay_channel = 0x7f08000f;
        public static final int YiSdkPay_merID = 0x7f080010;
        public static final int aipay_appID = 0x7f080011;
        public static final int aipay_appKey = 0x7f080012;
        public static final int app_name = 0x7f080020;
        public static final int chinaMobile_appID = 0x7f080027;
        public static final int chinaMobile_appKey = 0x7f080028;
        public static final int chinaMobile_secretKey = 0x7f080029;
        public static final int chinaMobile_tuyou_appID = 0x7f08002a;
        public static final int chinaMobile_tuyou_appKey = 0x7f08002b;
        public static final int chinaMobile_tuyou_secretKey = 0x7f08002c;
        public static final int chinaUnicom_appID = 0x7f08002d;
        public static final int chinaUnicom_company = 0x7f08002e;
        public static final int chinaUnicom_cpid = 0x7f08002f;
        public static final int chinaUnicom_gameName = 0x7f080030;
        public static final int chinaUnicom_prmCode = 0x7f080031;
        public static final int chinaUnicom_telephone = 0x7f080032;
        public static final int clear_state = 0x7f080033;
        public static final int close = 0x7f080034;
        public static final int crashed = 0x7f080035;
        public static final int crashtitle = 0x7f080036;
        public static final int create_user = 0x7f080037;
        public static final int datacache = 0x7f080038;
        public static final int duoku_ProductKey = 0x7f08003a;
        public static final int duoku_gameID = 0x7f08003b;
        public static final int duoku_secret = 0x7f08003c;
        public static final int feixin_appId = 0x7f08003e;
        public static final int feixin_appKey = 0x7f08003f;
        public static final int forceExit = 0x7f080041;
        public static final int get_log_failed = 0x7f08007f;
        public static final int getting_log = 0x7f080080;
        public static final int hello_world = 0x7f080081;
        public static final int hideLocalAccount = 0x7f080082;
        public static final int huaWei_appId = 0x7f080083;
        public static final int huaWei_appKey = 0x7f080084;
        public static final int huaWei_payId = 0x7f080085;
        public static final int jd_appKey = 0x7f080087;
        public static final int laohu_URL = 0x7f080088;
        public static final int laohu_secretKey = 0x7f080089;
        public static final int lenovo_appID = 0x7f08008a;
        public static final int lenovo_appKey = 0x7f08008b;
        public static final int lenovodanji_appID = 0x7f08008c;
        public static final int localversion = 0x7f08008d;
        public static final int menu_settings = 0x7f08008f;
        public static final int momo_appKey = 0x7f080093;
        public static final int momo_appSecriet = 0x7f080094;
        public static final int mz_appId = 0x7f080095;
        public static final int mz_appKey = 0x7f080096;
        public static final int nearme_appId = 0x7f080097;
        public static final int nearme_appKey = 0x7f080098;
        public static final int nearme_appSecret = 0x7f080099;
        public static final int net_error_tip = 0x7f08009a;
        public static final int newYinHe_appID = 0x7f08009c;
        public static final int newYinHe_clientID = 0x7f08009d;
        public static final int noservice = 0x7f0800a0;
        public static final int pps_appId = 0x7f0800e0;
        public static final int pps_appKey = 0x7f0800e1;
        public static final int protocol_url = 0x7f0800e2;
        public static final int report = 0x7f0800e3;
        public static final int screen_orientation = 0x7f0800e4;
        public static final int single_login = 0x7f080131;
        public static final int slogen1 = 0x7f080132;
        public static final int slogen2 = 0x7f080133;
        public static final int slogen3 = 0x7f080134;
        public static final int slogen4 = 0x7f080135;
        public static final int smbusinesscode = 0x7f080136;
        public static final int smfillincode = 0x7f080137;
        public static final int smgamecode = 0x7f080138;
        public static final int smphonenumber = 0x7f080139;
        public static final int smtop2 = 0x7f08013a;
        public static final int starting_email = 0x7f08013c;
        public static final int startup = 0x7f08013d;
        public static final int third_with_single = 0x7f08013e;
        public static final int title_activity_qqstart = 0x7f08013f;
        /**
         * The alritra_ group follows the same ordering. Its numbers also jump, from
         * alritra_gameName at 0x7f080148 to alritra_login_lotteries at 0x7f080151.
         */
        public static final int alritra_all_sdk = 0x7f080140;
        public static final int alritra_appId = 0x7f080141;
        public static final int alritra_appKey = 0x7f080142;
        public static final int alritra_build_number = 0x7f080143;
        public static final int alritra_channelName = 0x7f080144;
        public static final int alritra_clientId = 0x7f080145;
        public static final int alritra_cloudId = 0x7f080146;
        public static final int alritra_gameId = 0x7f080147;
        public static final int alritra_gameName = 0x7f080148;
        public static final int alritra_login_lotteries = 0x7f080151;
        public static final int alritra_login_sdk = 0x7f080152;
        public static final int alritra_login_tips = 0x7f080153;
        public static final int alritra_main_channel = 0x7f080154;
        public static final int alritra_packageName = 0x7f080155;
        public static final int alritra_passwd_login = 0x7f080156;
        public static final int alritra_pay_properties = 0x7f080157;
        public static final int alritra_pay_sdk = 0x7f080158;
        public static final int alritra_product = 0x7f080159;
        public static final int alritra_subGameName = 0x7f08015a;
        public static final int alritra_sub_channel = 0x7f08015b;
        public static final int alritra_thirdLogin = 0x7f08015c;
        public static final int alritra_third_exit = 0x7f08015d;
        public static final int alritra_third_properties = 0x7f08015e;
        public static final int alritra_versionName = 0x7f08015f;
        public static final int alritra_version_number = 0x7f080160;
        public static final int ty_server_url = 0x7f08016a;
        public static final int uc_appId = 0x7f08016b;
        public static final int uc_cpId = 0x7f08016c;
        public static final int uninstall_url = 0x7f08016d;
        public static final int version = 0x7f080170;
        public static final int vivo_appId = 0x7f080171;
        public static final int wannew_appID = 0x7f080172;
        public static final int wannew_secretKey = 0x7f080173;
        public static final int weakChinaMobile_appID = 0x7f080174;
        public static final int weakChinaMobile_appKey = 0x7f080175;
        public static final int woStore_appID = 0x7f080176;
        public static final int woStore_channelId = 0x7f080177;
        public static final int woStore_company = 0x7f080178;
        public static final int woStore_cpCode = 0x7f080179;
        public static final int woStore_cpId = 0x7f08017a;
        public static final int woStore_gameName = 0x7f08017b;
        public static final int woStore_telephone = 0x7f08017c;
        public static final int xiaomi_appID = 0x7f08017d;
        public static final int xiaomi_appKey = 0x7f08017e;
        public static final int xiaomidanji_appID = 0x7f08017f;
        public static final int xiaomidanji_appKey = 0x7f080180;
        public static final int youku_appId = 0x7f080181;
        public static final int youku_appKey = 0x7f080182;
        public static final int youku_payKey = 0x7f080183;
        public static final int yy_appId = 0x7f080184;
        public static final int yy_appKey = 0x7f080185;
        public static final int yyh_appID = 0x7f080186;
        public static final int yyh_chnid = 0x7f080187;
        public static final int zhangyue_appId = 0x7f080188;
        public static final int zhangyue_merId = 0x7f080189;
        public static final int zhangyue_privateKey = 0x7f08018a;
    }
    public static final class style {
    }
}
