/*
 * Holds the server hosts and builds every API URL from a base chosen by the static env switch: 0
 * is production, 1 test and 2 development, set through useProdEnv, useTestEnv and useDevEnv. Each
 * URL getter calls getBaseUrl at call time. Switching env therefore affects every URL built
 * afterwards, but not strings already handed out.
 */
package yyds.network;

public class Endpoints {

    /**
     * Any value other than 1 or 2 falls through to production in both host getters.
     */
    public static int env = 0;

    /**
     * Read once when the class loads: the gamesdk.apiHost system property overrides the default
     * production host, and a later change to the property is not seen.
     */
    public static String apiHost = System.getProperty("gamesdk.apiHost", "https://api.game-sdk.example");
    public static String testHost = "https://t-api.game-sdk.example";
    public static String testWwwHost = "https://t-www.game-sdk.example";

    public static String wwwHost = "https://www.game-sdk.example";
    public static String webPath = "/web/game/";

    public static String devHost = "http://10.202.0.39"; //测试环境

    public static void useDevEnv() {
        env = 2;
    }

    public static void useProdEnv() {
        env = 0;
    }

    public static void useTestEnv() {
        env = 1;
    }

    public static String getWwwHost() {

        // Development reuses the test web host, so env 1 and env 2 give the same result.
        if (env == 2) {
            return testWwwHost;
        }

        if (env == 1) {
            return testWwwHost;
        }

        return wwwHost;
    }

    public static String getBaseUrl() {

        // Development uses the path /api/gamesdk/ on devHost, while test and production use
        // /gamesdk/. For example, with env 1 getRefreshTokenUrl gives testHost followed by
        // /gamesdk/auth.refresh_token.
        if (env == 2) {
            return devHost +  "/api/gamesdk/";
        }

        if (env == 1) {
            return testHost + "/gamesdk/";
        }

        return apiHost + "/gamesdk/";
    }

    public static String getCustomRegisterUrl() {
        // Like every getter below, appends a method-style name to the base, which already ends in
        // a slash.
        return getBaseUrl() + "auth.custom_account.register";
    }

    public static String getCustomPwdKeyUrl() {
        return getBaseUrl() + "auth.custom_account.pwd_key";
    }

    public static String getBindDeviceUrl() {
        return getBaseUrl() + "user.bind_device";
    }


    // 查询最新的配置
    public static String getAppConfigUrl() {
        return getBaseUrl() + "app.config";
    }

    // 游客登录
    public static String getGuestAuthUrl() {
        return getBaseUrl() + "auth.authorize_guest";
    }

    // 用户登录
    public static String getAuthorizeUrl() {
        // ApiClient finds authorize calls by this name used as a substring, so its check also
        // matches auth.authorize_guest and the other auth.authorize_ variants.
        return getBaseUrl() + "auth.authorize";
    }

    public static String getGroupCustomAuthUrl() {
        return getBaseUrl() + "auth.group.authorize_custom";
    }
    public static String getGroupGoogleAuthUrl() {
        return getBaseUrl() + "auth.group.authorize_google";
    }

    // 登出
    public static String getUnauthorizeUrl() {
        return getBaseUrl() + "auth.unauthorize";
    }

    //   信息上报
    public static String getEventUpUrl() {
        return getBaseUrl() + "event.up";
    }

    // 刷新Token
    public static String getRefreshTokenUrl() {
        return getBaseUrl() + "auth.refresh_token";
    }

    //   校验反馈
    public static String getOrderConfirmUrl() {
        return getBaseUrl() + "order.confirm";
    }


    //   查询订单
    public static String getOrderQueryUrl() {
        return getBaseUrl() + "order.query";
    }

    public static String getOrderNewPaybyUrl() {
        return getBaseUrl() + "order.new_payby";
    }

    // Xsolla支付专用
    public static String getOrderNewXsollaUrl() {
        return getBaseUrl() + "order.new_xsolla";
    }

    // 迁移码
    public static String getMigrationCodeUrl() {
        return getBaseUrl() + "user.migration_code";
    }

    //   下单
    public static String getOrderNewUrl() {
        return getBaseUrl() + "order.new";
    }

    //   心跳刷新接口
    public static String getHeartKeepUrl() {
        return getBaseUrl() + "heart.keep";
    }

    public static String getFacebookAuthUrl() {
        return getBaseUrl() + "auth.authorize_facebook";
    }

    public static String getGoogleAuthUrl() {
        return getBaseUrl() + "auth.authorize_google";
    }

    public static String getBotimAuthUrl() {
        return getBaseUrl() + "auth.authorize_botim";
    }

    public static String getTwitterAuthUrl() {
        return getBaseUrl() + "auth.authorize_twitter";
    }

    //   好友列表
    public static String getFriendsUrl() {
        return getBaseUrl() + "user.friends";
    }

    public static String getPlayingFriendsUrl() {
        return getBaseUrl() + "user.playing_friends";
    }

    public static String getUserMeUrl() {
        return getBaseUrl() + "user.me";
    }

    /**
     * Returns the bare path without any host; unlike the API getters, it does not depend on env.
     */
    public static String getWebPath() {
        return webPath;
    }

    public static String getShareUrl() {

        return getBaseUrl() + "user.share";
    }
}
