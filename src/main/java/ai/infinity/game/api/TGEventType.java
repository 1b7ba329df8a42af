/*
 * Event name string constants; most use the "af_" prefix, while the two custom purchase entries
 * use "purchase_fb" and "purchase_af".
 */
package ai.infinity.game.api;

public interface TGEventType {
    //活动事件
    String ACTIVE_USER="af_activity";
    //引导事件
    String GUIDE= "af_guide";
    //登录事件
    String LOGIN= "af_login";
    //支付购买事件
    String PURCHASE= "af_purchase";
    //奖励事件
    String REWARD= "af_reward";
    //排行榜事件
    String RANK= "af_rank";

    //vip信息
    String VIP_INFO= "af_vip_info";
    //点击广告事件
    String AD_CLICK= "af_ad_click";


    //购买行为
    String CUSTOM_PURCHASE_FB="purchase_fb";

    String CUSTOM_PURCHASE_AF="purchase_af";
}
