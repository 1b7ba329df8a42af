package ai.infinity.game.api.result;

/**
 * Numeric codes carried by TGResult. Only SUCCEED (0) makes a result successful. The negative
 * codes are UNKNOWN and NOT_NETWORK. Positive codes are grouped roughly by thousand: 1xxx setup
 * and login, 2xxx configuration and server, 3xxx authorization, 4xxx billing, 5xxx sharing.
 */
public interface TGResponseCode {

    int UNKNOWN = -1;

    int NOT_NETWORK = -2; //未联网

    int SUCCEED = 0;

    int GAMEID_INVALID = 1001;
    int APPID_INVALID = 1002;
    int APPSECRET_INVALID = 1003;
    int GOOGLE_CLIENT_ID_INVALID = 1004; // googleClientId 无效
    int FBACCESSTOKEN_INVALID = 1009; // accessToken 无效
    int FBACCESSEXPIRE_INVALID = 1010; // accessExpire 无效
    int TWITTER_CONSUMEKEY_INVALID = 1012;
    int TWITTER_CONSUMESECRET_INVALID = 1013;
    int LOGIN_CANCELLED = 1011; // 登录被取消
    int BOTIM_CLIENT_ID_INVALID = 1024; // botim Client Id 无效

    int NOT_INIT = 1005; // 未初始化

    int NOT_SUPPORTED_PAYMENT = 1006; // 不支持支付功能
    int NOT_SUPPORTED_SHARE = 1007; // 不支持分享功能
    int NOT_SUPPORTED_PUSH = 1008; // 不支持推送功能
    int NOT_SUPPORTED_FACEBOOK_LOGIN = 1014; // 不支持facebook登录
    int NOT_SUPPORTED_TWITTER_LOGIN = 1015; // 不支持twitter登录
    int NOT_SUPPORTED_GOOGLE_LOGIN = 1016; // 不支持google登录
    int NOT_SUPPORTED_BOTIM_LOGIN = 1023; // 不支持 BOTIM 登录
    int NOT_SUPPORTED_HUAWEI_PAY = 1022; // 不支持华为支付
    int NOT_SUPPORTED_HUAWEI_LOGIN = 1018; // 不支持华为登录
    int ORDER_ACCOUNT_AREA_NOT_SUPPORTED = 1021; // 订单账号所在地区不支持
    /**
     * The name ends in ACCOUN, and TGResults refers to it by that spelling.
     */
    int NOT_LOGIN_HUAWEI_ACCOUN = 1020; // 没有登录华为账号

    int GET_SKU_DETAIL_FAIL = 1019; // 获取华为商品失败
    int GOOGLE_SERVICE_CONNECTION_FAILURE = 1017; // google 服务连接失败
    int FORBIDDEN = 1018; // 拦截用户

    int PARAMETER_ERROR = 2003; // 参数错误
    int AUTHORIZE_FAILED = 3001; // 授权登录失败
    /**
     * UNAUTHORIZE and NOT_LOGIN both equal 3002, so a code compared against either one matches
     * both.
     */
    int UNAUTHORIZE = 3002; // 用户未登录或授权过期
    int NOT_LOGIN = 3002; // 用户未登录或授权过期

    int SHARE_FAILED = 5002; // 分享失败
    int NOT_SUPPORTED_SHARE_TYPE = 5003; // 不支持的分享方式
    int NOT_INSTALL = 5001; // 未安装应用


    int PAY_USER_CANCELED = 4004; // 用户取消支付
    int PAY_SERVICE_UNAVAILABLE = 4005; // 支付服务不可用
    int PAY_BILLING_UNAVAILABLE = 4006; // 支付不可用
    int PAY_ITEM_UNAVAILABLE = 4007; // 商品不可用
    int PAY_DEVELOPER_ERROR = 4008; // 开发者错误
    int PAY_ERROR = 4009; // 支付错误
    int PAY_ITEM_ALREADY_OWNED = 4010; // 购买的物品已拥有
    int PAY_ITEM_NOT_OWNED = 4011; // 所要消耗的物品不存在
    int PAY_CANCEl = 4012; // 支付已取消


    /**
     * Billing setup states. Each is non-zero, including googlePlayServicesAvailable, so none
     * counts as success.
     */
    int googlePlayServicesAvailable = 4001;
    int billingUninitialized = 4002;
    int notConnectedToGoogle = 4003;

    int getCofigFail = 2001;
    int unforcedUpdate = 2002;
    int DATA_EXCEPTIONS = 2004; 
    int NO_PERMISSION_TO_CAL_THIS_API = 2005;

}
