/*
 * Resolves the SDK's app id, app secret, channel and game id, preferring values given to the
 * static setters and otherwise reading the running app's manifest meta-data. A meta-data value
 * only counts once the "ttk_" marker is found and stripped, and the String getters then cache it
 * in their static field so later calls skip the lookup. Each fallback dereferences
 * TGameSDK.application, so it must be set before a getter runs without a setter value.
 */
package ai.infinity.game;

import ai.infinity.game.api.TGameSDK;

import android.app.Application;
import android.text.TextUtils;

import common.util.AppInfo;

public class TGameConfig {
    //自定义设置appId
    private static String appId;
    //自定义设置appSecret
    private static String appSecret;
    //自定义设置渠道
    private static int channelType;
    //自定义设置gameId
    private static String gameId;

    /**
     * Returns null when nothing was set and the meta-data is absent or lacks "ttk_". For example,
     * "ttk_abc" yields and caches "abc", and an empty string passed to setAppId also falls back to
     * meta-data.
     */
    public static String  getAppId() {
        if(!TextUtils.isEmpty(appId)){
            return appId;
        }
        String buildConfigAppId=AppInfo.readMetaData(TGameSDK.application,TGameSDK.application.getPackageName(),"ttk_game_appId");
        // replace removes every occurrence of "ttk_", not only a leading one.
        if (!TextUtils.isEmpty(buildConfigAppId) &&buildConfigAppId.contains("ttk_")){
            appId=buildConfigAppId.replace("ttk_","");
        }
        return appId;
    }
    public static String  getAppSecret() {
        if(!TextUtils.isEmpty(appSecret)){
            return appSecret;
        }
        String  buildConfigAppSecret=AppInfo.readMetaData(TGameSDK.application,TGameSDK.application.getPackageName(),"ttk_game_appSecret");
        if (!TextUtils.isEmpty(buildConfigAppSecret)&&buildConfigAppSecret.contains("ttk_")){
            appSecret=buildConfigAppSecret.replace("ttk_","");
        }
        return appSecret;
    }
    /**
     * Zero means unset, so setChannelType(0) falls back to meta-data; the looked-up result is not
     * stored, so it is read again on each call.
     */
    public static int  getChannelType() {
        if(channelType!=0){
            return channelType;
        }
        String buildConfigChannel=AppInfo.readMetaData(TGameSDK.application,TGameSDK.application.getPackageName(),"ttk_game_channel");
        if (!TextUtils.isEmpty(buildConfigChannel)&&buildConfigChannel.contains("ttk_")){
            buildConfigChannel=buildConfigChannel.replace("ttk_","");
        }
        // For example, "ttk_xyz" becomes "xyz", matches no label and gives TTK's id 1. Unlike the
        // other getters, a value lacking "ttk_" is still used as a label.
        if(!TextUtils.isEmpty(buildConfigChannel)){
            return ChannelType.fromLabel(buildConfigChannel).getId();
        }else{
            return ChannelType.TTK.getId();
        }

    }
    public static String  getGameId() {
        if(!TextUtils.isEmpty(gameId)){
            return gameId;
        }
        String buildConfigGameId=AppInfo.readMetaData(TGameSDK.application,TGameSDK.application.getPackageName(),"ttk_game_gameId");
        if (!TextUtils.isEmpty(buildConfigGameId)&&buildConfigGameId.contains("ttk_")){
            gameId=buildConfigGameId.replace("ttk_","");
        }
        return gameId;
    }

    public static void setAppId(String appId) {
        TGameConfig.appId = appId;
    }

    public static void setAppSecret(String appSecret) {
        TGameConfig.appSecret = appSecret;
    }

    public static void setChannelType(int channelType) {
        TGameConfig.channelType = channelType;
    }

    public static void setGameId(String gameId) {
        TGameConfig.gameId = gameId;
    }

    //渠道分类；1：tt总包 2：botim 3：华为 4：谷歌 5：苹果 6:vidmate 7:khalaspay
    public enum ChannelType{

        TTK(1,"ttk"),
        BOTIM(2,"botim"),
        HUAWEI(3,"huawei"),
        GOOGLE(4,"google"),
        APPLE(5,"apple"),
        VIDMATE(6,"vidmate"),
        KHALASPAY(7,"khalaspay");

        public int id;
        public String label;

        private ChannelType(int id, String label) {
            this.id = id;
            this.label = label;
        }

        /**
         * Exact, case-sensitive match in declaration order; a null or unmatched label falls back
         * to TTK instead of returning null.
         */
        public static ChannelType fromLabel(String label) {
            for (ChannelType channelType : ChannelType.values()) {
                if (channelType.getLabel().equals(label)) {
                    return channelType;
                }
            }
            return ChannelType.TTK;
        }
        public int getId() {
            return id;
        }
        public String getLabel() {
            return label;
        }
    }
}
