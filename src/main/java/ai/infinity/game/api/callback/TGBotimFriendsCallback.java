package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.user.TGBotimFriendInfo;
import ai.infinity.game.api.result.TGResult;

import java.util.List;

/**
 * 获取Botim好友
 */
public interface TGBotimFriendsCallback {
    /**
     *
     * @param result 结果码
     * @param userInfoList 用户信息列表
     */
    void onResult(TGResult result, List<TGBotimFriendInfo> userInfoList);
}
