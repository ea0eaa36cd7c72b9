/*
 * Defines the strings that name SDK log events and the parameter fields sent with them. Top-level
 * constants are parameter keys, plus two values for SDK_EVENT_TYPE. Nested interfaces group
 * interface-call labels and event names for the pay, login and init flows, as well as tip values.
 * Most event names carry the sdk_c_ prefix and come as _start, _succ and _fail sets, so each step
 * can be logged when it begins and when it ends. Fields in an interface are public static final
 * whether written or not, so the explicit modifiers in some groups change nothing.
 */
package com.alritra.gamesdk.log.gasdk;

/**
 *  SDK相关的 事件下，参数的key值
 */
public interface SDKLogEventKey {


    //------------------------------------------------------------------------------------------
    //
    //------------------------------------重要参数key name---------------------------------------
    //
    //------------------------------------------------------------------------------------------
    //渠道订单号
    String SDK_CHANNEL_ORDER_ID = "sdk_channel_order_id";
    //渠道订单信息
    String SDK_CHANNEL_ORDER_INFO = "sdk_channel_order_info";
    //渠道错误信息
    String SDK_CHANNEL_ERROR_MSG = "sdk_channel_error_msg";

    //渠道错误码
    String SDK_CHANNEL_ERROR_CODE = "sdk_channel_error_code";
    //alritra 错误码
    String SDK_ERROR_CODE = "sdk_error_code";
    //错误信息
    String SDK_ERROR_MSG = "sdk_error_msg";

    //登陆渠道
    String SDK_LOGIN_TYPE = "sdk_login_type";
    //支付渠道
    String SDK_PAY_TYPE = "sdk_pay_type";
    //绑定类型
    String SDK_BIND_TYPE = "sdk_bind_type";
    //登陆渠道类型
    String SDK_LOGIN_CHANNEL_TYPE = "sdk_login_channel_type";
    //支付点
    String SDK_BILLING_POINT = "sdk_billing_point";
    //登陆校验方式
    String SDK_CHECK_TYPE = "sdk_check_type";

    //------------------------------------------------------------------------------------------
    //
    //------------------------------------ SDK组内通用 LOG KEY LIST---------------------------------------
    //
    //------------------------------------------------------------------------------------------
    //代码行标记
    String SDK_CODE_LINE = "sdk_code_line";
    //用户id
    String SDK_USER_ID = "sdk_user_id";
    //用户id路径
    String SDK_USER_ID_PATH = "sdk_user_id_path";
    //发送验证码用途
    String SDK_CODE_TYPE = "sdk_send_sms_code_purpose";
    //客户端调的sdk接口名称
    String SDK_INTERFACE_TYPE = "sdk_interface_type";
    //客户端接口入参
    String SDK_INTERFACE_PARAMS_INFO = "sdk_interface_params_info";
    //会话ID
    String SDK_SESSION_ID = "sdk_session_id";
    // CP 透传参数
    String SDK_SP1_DATA = "sdk_sp1_data";
    // CP 透传参数
    String SDK_SP2_DATA = "sdk_sp2_data";

    //事件提示信息
    String SDK_EVENT_TIPS = "sdk_event_tips";
    //事件类型
    String SDK_EVENT_TYPE = "sdk_event_type";
    /**
     * A value, not a key: it goes under SDK_EVENT_TYPE when the event is an expected one.
     */
    String SDK_EVENT_TYPE_NORMAL = "normal";
    /**
     * The other SDK_EVENT_TYPE value, logged when the event is abnormal.
     */
    String SDK_EVENT_TYPE_ABNORMAL = "abnormal";

    //初始化时长
    String SDK_INIT_DURATION_TIME = "sdk_init_duration_time";


    //客户端调用的接口类型
    interface InterfaceType {
        //初始化接口
        String INIT_PARAMS_1 = "init_params_1";
        /**
         * Second label for the init interface; the three init labels differ only by their numeric
         * suffix.
         */
        String INIT_PARAMS_2 = "init_params_2";
        /**
         * Third init label; the logged string is the constant name in lowercase.
         */
        String INIT_PARAMS_3 = "init_params_3";

        // 角色校验消耗币接口
        String CONSUME_CHECK_USER_1 = "consume_check_user_1";
        /**
         * Second label for the consume interface with user check; it pairs with the _1 label
         * above.
         */
        String CONSUME_CHECK_USER_2 = "consume_check_user_2";

        // 无校验消耗币接口
        String CONSUME_NO_CHECK_USER_1 = "consume_no_check_user_1";
        /**
         * Labels for the consume interface without user check; the suffixes 1 to 3 keep its
         * variants apart in the logs.
         */
        String CONSUME_NO_CHECK_USER_2 = "consume_no_check_user_2";
        /**
         * Third variant of the unchecked consume call.
         */
        String CONSUME_NO_CHECK_USER_3 = "consume_no_check_user_3";

        //支付接口
        String PAY_CHECK_USER_1 = "pay_check_user_1";
        /**
         * Second label for the pay interface with user check.
         */
        String PAY_CHECK_USER_2 = "pay_check_user_2";

        //无校验的支付接口
        String PAY_NO_CHECK_USER_1 = "pay_no_check_user_1";
        /**
         * Labels for the pay interface without user check; they follow the same 1 to 3 suffix
         * scheme as the unchecked consume labels.
         */
        String PAY_NO_CHECK_USER_2 = "pay_no_check_user_2";
        /**
         * Third variant of the unchecked pay call.
         */
        String PAY_NO_CHECK_USER_3 = "pay_no_check_user_3";

    }

    //支付验签事件下的参数
    interface PayEventKey {
        // 消耗币
        //开始
        public static final String SDK_DIAMOND_CONSUME_START = "sdk_c_diamond_consume_start";
        //失败
        public static final String SDK_DIAMOND_CONSUME_FAIL = "sdk_c_diamond_consume_fail";
        //成功
        public static final String SDK_DIAMOND_CONSUME_SUCC = "sdk_c_diamond_consume_succ";

        //支付开始
        String SDK_PAY_START = "sdk_c_pay_start";
        //下单开始
        String SDK_ORDER_START = "sdk_c_order_start";
        //SDK拉起渠道支付开始
        String SDK_CHARGE_START = "sdk_c_charge_start";
        //SDK请求SDK服务端(下订单的请求开始)
        String SDK_CHARGE_BY_SDKSERVER_START = "sdk_c_charge_by_sdkserver_start";
        //请求支付回调
        String SDK_CHARGE_CALLBACK_START = "sdk_c_charge_callback_start";
        //查询支付结果
        String SDK_CHECK_PAY_STATUS_START = "sdk_c_check_pay_status_start";
        //支付成功
        String SDK_PAY_SUCC = "sdk_c_pay_succ";
        //下单成功
        String SDK_ORDER_SUCC = "sdk_c_order_succ";
        //SDK拉起渠道支付成功
        String SDK_CHARGE_SUCC = "sdk_c_charge_succ";
        //SDK请求SDK服务端(下订单的请求成功)
        String SDK_CHARGE_BY_SDKSERVER_SUCC = "sdk_c_charge_by_sdkserver_succ";
        //请求支付回调回调成功
        String SDK_CHARGE_CALLBACK_SUCC = "sdk_c_charge_callback_succ";
        //查询支付结果成功
        String SDK_CHECK_PAY_STATUS_SUCC = "sdk_c_check_pay_status_succ";
        //支付失败
        String SDK_PAY_FAIL = "sdk_c_pay_fail";
        //下单失败
        String SDK_ORDER_FAIL = "sdk_c_order_fail";
        //SDK拉起渠道支付失败
        String SDK_CHARGE_FAIL = "sdk_c_charge_fail";
        //SDK请求SDK服务端(下订单的请求失败)
        String SDK_CHARGE_BY_SDKSERVER_FAIL = "sdk_c_charge_by_sdkserver_fail";
        //请求支付回调回调失败
        String SDK_CHARGE_CALLBACK_FAIL = "sdk_c_charge_callback_fail";
        //查询支付结果失败
        String SDK_CHECK_PAY_STATUS_FAIL = "sdk_c_check_pay_status_fail";

        //获取计费ID
        String SDK_GET_BILLING_POINT_START = "sdk_c_get_billing_point_start";
        /**
         * Start of the channel-side part of the billing point lookup; the overall lookup has its
         * own start, succ and fail names around it.
         */
        String SDK_GET_BILLING_POINT_BY_CHANNEL_START = "sdk_c_get_billing_point_by_channel_start";
        /**
         * Failure of the channel-side billing point lookup.
         */
        String SDK_GET_BILLING_POINT_BY_CHANNEL_FAIL = "sdk_c_get_billing_point_by_channel_fail";
        /**
         * Success of the overall billing point lookup; it pairs with SDK_GET_BILLING_POINT_START.
         */
        String SDK_GET_BILLING_POINT_SUCC = "sdk_c_get_billing_point_succ";
        /**
         * Failure of the overall billing point lookup.
         */
        String SDK_GET_BILLING_POINT_FAIL = "sdk_c_get_billing_point_fail";

        //保存SP数据
        String SDK_SAVE_SP1 = "sdk_c_save_sp1";
        /**
         * Second of the two SP save events, matching the sp1/sp2 split of the pass-through keys
         * SDK_SP1_DATA and SDK_SP2_DATA.
         */
        String SDK_SAVE_SP2 = "sdk_c_save_sp2";

        /**
         * 谷歌支付 Start
         */
        //谷歌支付连接
        String SDK_GOOGLE_PAY_CONNECT_START = "sdk_c_google_pay_connect_start";
        /**
         * Google pay connection succeeded; it pairs with SDK_GOOGLE_PAY_CONNECT_START.
         */
        String SDK_GOOGLE_PAY_CONNECT_SUCC = "sdk_c_google_pay_connect_succ";
        /**
         * Google pay connection failed.
         */
        String SDK_GOOGLE_PAY_CONNECT_FAIL = "sdk_c_google_pay_connect_fail";
        //获取谷歌商品详情
        String SDK_GOOGLE_PAY_QUERY_ALL_SKUDETAILS_START = "sdk_c_google_pay_query_all_skudetails_start";
        /**
         * Query of all Google product details succeeded.
         */
        String SDK_GOOGLE_PAY_QUERY_ALL_SKUDETAILS_SUCC = "sdk_c_google_pay_query_all_skudetails_succ";
        /**
         * Query of all Google product details failed.
         */
        String SDK_GOOGLE_PAY_QUERY_ALL_SKUDETAILS_FAIL = "sdk_c_google_pay_query_all_skudetails_fail";
        //获取谷歌商品列表
        String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_BEGIN_FAIL = "sdk_google_pay_query_skudetails_begin_fail";
        String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_SUCC = "sdk_c_get_billing_point_by_channel_succ";

        //调用服务端失败
        String SDK_REQUEST_DIAMOND_CONSUME_FAIL = "sdk_c_request_diamond_consume_fail";
        //调用服务端成功
        String SDK_REQUEST_DIAMOND_CONSUME_SUCC = "sdk_c_request_diamond_consume_succ";
        //调用服务端开始
        String SDK_REQUEST_DIAMOND_CONSUME_START = "sdk_c_request_diamond_consume_start";

        /**
         * Channel pay request failed; this set is listed fail, succ, start, and that order has no
         * effect.
         */
        String SDK_REQUEST_CHANNEL_PAY_FAIL = "sdk_c_request_channel_pay_fail";
        /**
         * Channel pay request succeeded.
         */
        String SDK_REQUEST_CHANNEL_PAY_SUCC = "sdk_c_request_channel_pay_succ";
        /**
         * Channel pay request started.
         */
        String SDK_REQUEST_CHANNEL_PAY_START = "sdk_c_request_channel_pay_start";

        //消耗接口
        String SDK_CONSUME_BILL_FAIL = "sdk_c_consume_bill_fail";
        /**
         * Start of the consume bill call; its fail name is the line above.
         */
        String SDK_CONSUME_BILL_START = "sdk_c_consume_bill_start";
        /**
         * Success of the consume bill call.
         */
        String SDK_CONSUME_BILL_SUCC = "sdk_c_consume_bill_succ";
        /**
         * Failure of the diamond consume check; its start and succ names appear a few lines below.
         */
        String SDK_CHECK_DIAMOND_CONSUME_FAIL = "sdk_c_check_diamond_consume_fail";

        /**
         * Check of the purchased list failed.
         */
        String SDK_CHECK_PURCHASED_LIST_FAIL = "sdk_c_check_purchased_list_fail";
        /**
         * Check of the purchased list started.
         */
        String SDK_CHECK_PURCHASED_LIST_START = "sdk_c_check_purchased_list_start";
        /**
         * Check of the purchased list succeeded.
         */
        String SDK_CHECK_PURCHASED_LIST_SUCC = "sdk_c_check_purchased_list_succ";

        /**
         * Pay type check failed.
         */
        String SDK_CHECK_PAY_TYPE_FAIL = "sdk_c_check_pay_type_fail";
        /**
         * Pay type check started.
         */
        String SDK_CHECK_PAY_TYPE_START = "sdk_c_check_pay_type_start";
        /**
         * Pay type check succeeded.
         */
        String SDK_CHECK_PAY_TYPE_SUCC = "sdk_c_check_pay_type_succ";

        /**
         * Start of the diamond consume check whose fail name is SDK_CHECK_DIAMOND_CONSUME_FAIL
         * above.
         */
        String SDK_CHECK_DIAMOND_CONSUME_START = "sdk_c_check_diamond_consume_start";
        /**
         * Success of the diamond consume check.
         */
        String SDK_CHECK_DIAMOND_CONSUME_SUCC = "sdk_c_check_diamond_consume_succ";

        //通知支付状态
        String SDK_NOTICE_PAY_STATUS_FAIL = "sdk_c_notice_pay_status_fail";
        /**
         * Start of the pay status notice; its fail name is the line above.
         */
        String SDK_NOTICE_PAY_STATUS_START = "sdk_c_notice_pay_status_start";
        /**
         * Success of the pay status notice.
         */
        String SDK_NOTICE_PAY_STATUS_SUCC = "sdk_c_notice_pay_status_succ";
    }

    //登录验签事件下的参数
    interface LoginEventKey {
        //------------------------------------------------------------------------------------------
        //
        //------------------------------------ 客户端 login LOG KEY LIST---------------------------------------
        //
        //------------------------------------------------------------------------------------------
        public static final String SDK_LOGOUT = "sdk_c_logout";
        //开始进行登陆
        public static final String SDK_LOGIN_START = "sdk_c_login_start";
        //登陆渠道成功
        public static final String SDK_LOGIN_BY_CHANNEL_SUCC = "sdk_c_login_by_channel_succ";

        //SDK请求SDK服务端登录开始
        public static final String SDK_LOGIN_BY_SDKSERVER_START = "sdk_c_login_by_sdkserver_start";
        //登陆成功
        public static final String SDK_LOGIN_SUCC = "sdk_c_login_succ";
        //渠道登出
        public static final String SDK_CHANNEL_LOGOUT = "sdk_c_channel_logout";
        //登陆渠道开始
        public static final String SDK_LOGIN_BY_CHANNEL_START = "sdk_c_login_by_channel_start";
        //使用token登陆成功
        public static final String SDK_LOGIN_BY_TOKEN_SUCC = "sdk_c_login_by_token_succ";

        //发送验证码成功
        public static final String SDK_SEND_SMS_CODE_SUCC = "sdk_c_send_sms_code_succ";
        //渠道信息成功
        public static final String SDK_GET_CHANNEL_INFO_SUCC = "sdk_c_get_channel_info_succ";
        //登陆结束失败
        public static final String SDK_LOGIN_FAIL = "sdk_c_login_fail";
        //发送验证码开始
        public static final String SDK_SEND_SMS_CODE_START = "sdk_c_send_sms_code_start";
        //发送验证码失败
        public static final String SDK_SEND_SMS_CODE_FAIL = "sdk_c_send_sms_code_fail";

        //使用token登陆开始
        public static final String SDK_LOGIN_BY_TOKEN_START = "sdk_c_login_by_token_start";
        //校验验证码
        public static final String SDK_CHECK_SMS_CODE_START = "sdk_c_check_sms_code_start";

        //使用token登陆失败
        public static final String SDK_LOGIN_BY_TOKEN_FAIL = "sdk_c_login_by_token_fail";
        //登陆渠道失败
        public static final String SDK_LOGIN_BY_CHANNEL_FAIL = "sdk_c_login_by_channel_fail";
        //渠道信息
        public static final String SDK_GET_CHANNEL_INFO_START = "sdk_c_get_channel_info_start";
        //渠道信息失败
        public static final String SDK_GET_CHANNEL_INFO_FAIL = "sdk_c_get_channel_info_fail";
        //SDK请求SDK服务端登录失败
        public static final String SDK_LOGIN_BY_SDKSERVER_FAIL = "sdk_c_login_by_sdkserver_fail";
        //请求渠道SNS成功
        public static final String SDK_CHECK_SNSINFO_SUCC = "sdk_c_check_snsinfo_succ";
        //校验验证码失败
        public static final String SDK_CHECK_SMS_CODE_FAIL = "sdk_c_check_sms_code_fail";
        //请求渠道SNS
        public static final String SDK_CHECK_SNSINFO_START = "sdk_c_check_snsinfo_start";
        //sdkserver token登陆成功
        public static final String SDK_LOGIN_BY_TOKEN_BY_SDKSERVER_SUCC = "sdk_c_login_by_token_by_sdkserver_succ";
        //sdkserver token登陆失败
        public static final String SDK_LOGIN_BY_TOKEN_BY_SDKSERVER_FAIL = "sdk_c_login_by_token_by_sdkserver_fail";

        //校验验证码成功
        public static final String SDK_CHECK_SMS_CODE_SUCC = "sdk_c_check_sms_code_succ";
        //sdkserver token登陆开始
        public static final String SDK_LOGIN_BY_TOKEN_BY_SDKSERVER_START = "sdk_c_login_by_token_by_sdkserver_start";
        //sdkserver 校验SNS成功
        public static final String SDK_CHECK_SNSINFO_BY_SDKSERVER_SUCC = "sdk_c_check_snsinfo_by_sdkserver_succ";
        //sdkserver 校验SNS开始
        public static final String SDK_CHECK_SNSINFO_BY_SDKSERVER_START = "sdk_c_check_snsinfo_by_sdkserver_start";
        //请求渠道SNS失败
        public static final String SDK_CHECK_SNSINFO_FAIL = "sdk_c_check_snsinfo_fail";
        //SDK请求SDK服务端登录成功
        public static final String SDK_LOGIN_BY_SDKSERVER_SUCC = "sdk_c_login_by_sdkserver_succ";
        //绑定
        public static final String SDK_BIND_START = "sdk_c_bind_start";
        /**
         * Client-side bind failed; it pairs with SDK_BIND_START.
         */
        public static final String SDK_BIND_FAIL = "sdk_c_bind_fail";
        /**
         * Client-side bind succeeded.
         */
        public static final String SDK_BIND_SUCC = "sdk_c_bind_succ";
        /**
         * Start of the bind request to the SDK server; its fail name, SDK_BIND_BY_SDKSERVER_FAIL,
         * is at the end of this group.
         */
        public static final String SDK_BIND_BY_SDKSERVER_START = "sdk_c_bind_by_sdkserver_start";
        /**
         * Success of the bind request to the SDK server.
         */
        public static final String SDK_BIND_BY_SDKSERVER_SUCC = "sdk_c_bind_by_sdkserver_succ";

        //sdkserver 发送验证码成功
        public static final String SDK_SEND_SMS_CODE_BY_SDKSERVER_SUCC = "sdk_c_send_sms_code_by_sdkserver_succ";
        //sdkserver 发送验证码开始
        public static final String SDK_SEND_SMS_CODE_BY_SDKSERVER_START = "sdk_c_send_sms_code_by_sdkserver_start";
        //sdkserver 发送验证码失败
        public static final String SDK_SEND_SMS_CODE_BY_SDKSERVER_FAIL = "sdk_c_send_sms_code_by_sdkserver_fail";
        //sdkserver 校验验证码成功
        public static final String SDK_CHECK_SMS_CODE_BY_SDKSERVER_SUCC = "sdk_c_check_sms_code_by_sdkserver_succ";
        //sdkserver 校验验证码开始
        public static final String SDK_CHECK_SMS_CODE_BY_SDKSERVER_START = "sdk_c_check_sms_code_by_sdkserver_start";
        //sdkserver 校验SNS失败
        public static final String SDK_CHECK_SNSINFO_BY_SDKSERVER_FAIL = "sdk_c_check_snsinfo_by_sdkserver_fail";
        //绑定渠道失败
        public static final String SDK_BIND_BY_SDKSERVER_FAIL = "sdk_c_bind_by_sdkserver_fail";
        //校验验证码失败
        public static final String SDK_CHECK_SMS_CODE_BY_SDKSERVER_FAIL = "sdk_c_check_sms_code_by_sdkserver_fail";


    }

    //初始化事件下的参数
    interface InitEventKey {
        //------------------------------------------------------------------------------------------
        //
        //------------------------------------ 客户端 init LOG KEY LIST---------------------------------------
        //
        //------------------------------------------------------------------------------------------
        //初始化开始
        public static final String SDK_INIT_START = "sdk_c_init_start";
        //初始化结束
        public static final String SDK_INIT_END = "sdk_c_init_end";
    }

    //包助手事件下的参数中的一些信息
    interface TipsKey {
        //登陆成功了，但是通知调用方失败了
        public static final String SDK_EVENT_TIPS_LOST_CALLBACK = "lost_callback";
        /**
         * A value for the SDK_EVENT_TIPS key, not a key; the lowercase string is what appears in
         * the log.
         */
        public static final String SDK_EVENT_TIPS_LOST_BUT_TOAST = "lost_but_toast";
        /**
         * The first of four login_for_* tip values, which differ only by suffix: login, survey,
         * pay and switch.
         */
        public static final String SDK_EVENT_TIPS_LOGIN_FOR_Login = "login_for_login";
        /**
         * login_for_* tip value with the survey suffix.
         */
        public static final String SDK_EVENT_TIPS_LOGIN_FOR_SURVEY = "login_for_survey";
        /**
         * login_for_* tip value with the pay suffix.
         */
        public static final String SDK_EVENT_TIPS_LOGIN_FOR_PAY = "login_for_pay";
        /**
         * login_for_* tip value with the switch suffix.
         */
        public static final String SDK_EVENT_TIPS_LOGIN_FOR_SWITCH = "login_for_switch";
    }


    //------------------------------------------------------------------------------------------
    //
    //------------------------------------重复事件key ---------------------------------
    //
    //------------------------------------------------------------------------------------------
    //初始化默认参数
    public static final String SDK_DEFAULT_CODE = "defualt_params";

    /**
     * 谷歌支付
     */
    //自己生成订单号
    public static final String SDK_GAME_ORDER_ID = "sdk_game_order_id";
    //商品ID
    public static final String SDK_PRODUCT_ID = "sdk_product_id";
    //商品价格
    public static final String SDK_PRODUCT_PRICE = "sdk_product_price";
    //推送价格基数
    public static final String SDK_SUCC_PRICE_AMOUNT = "sdk_succ_price_amount";
    //推送价格
    public static final String SDK_SUCC_PRICE = "sdk_succ_price";
    //推送价格币种
    public static final String SDK_SUCC_CUURENCY = "sdk_succ_currency";
    //商品数量
    public static final String SDK_PRODUCT_COUNT = "sdk_product_count";
    //渠道商品信息
    public static final String SDK_CHANNEL_PRODUCT_INFO = "sdk_channel_product_info";
    //SDK服务器订单号
    public static final String SDK_ORDER_ID = "sdk_order_id";
    //订单状态
    public static final String SDK_ORDER_STATUS = "sdk_order_status";
    //SDK服务器订单状态
    public static final String SDK_PAY_STATUS = "sdk_pay_status";
    //订单跟踪ID
    public static final String SDK_ORDER_TRACK_ID = "sdk_order_track_id";
    //渠道购买凭证
    public static final String SDK_CHANNEL_PURCHASE_TOKEN = "sdk_channel_purchase_token";
    //渠道购买时间
    public static final String SDK_CHANNEL_PURCHASE_TIME = "sdk_channel_purchase_time";

    //登陆接口跟踪
    public static final String SDK_LOGIN_TRACK_ID = "sdk_login_track_id";

    //SDK框架、场景、校验标记
    public static final String SDK_C_FRAMEWORK = "sdk_c_framework";
    /**
     * Scene marker key. SDK_C_FRAMEWORK above has the same text as the common param key that
     * GASDKMnanger.init uses for the framework value.
     */
    public static final String SDK_C_SCENE = "sdk_c_scene";
    /**
     * The constant is named SDK_VERIFY, but the logged key is sdk_c_verify, which follows the
     * sdk_c_ prefix of its neighbours.
     */
    public static final String SDK_VERIFY = "sdk_c_verify";

}
