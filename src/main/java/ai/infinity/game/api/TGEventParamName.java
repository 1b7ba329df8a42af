package ai.infinity.game.api;

/**
 * These strings are the literal parameter keys. Changing a value changes the key for every caller,
 * while renaming a constant does not.
 */
public interface TGEventParamName {
    //活动ID
    String ACTIVE_ID="activity_id";
    //活动动作
    String ACTIVE_ACTION="activity_action";
    //奖励流水ID
    String REWARD_ID="reward_id";

    //用户ttkuid
    String USER_ID="user_uid";
    //用户类型
    String USER_TYPE="user_type";
    //用户段位 VIP等级
    String USER_VIP="user_vip";

    //价格 货币缩写
    String AF_CURRENCY="af_currency";
    //金额
    String AF_REVENUE="af_revenue";
    //订单ID
    String AF_ORDER_ID="af_order_id";
    //订单id
    String ORDER_ID="order_id";


    //广告id
    String AD_ID="ad_id";

    String GAME_ID="game_id";

    String PRODUCT_ID="product_id";

    //充值金额
    String PRICE="price";

}
