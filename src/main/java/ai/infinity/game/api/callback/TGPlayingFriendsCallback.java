package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.user.TGBotimPlayingFriendInfo;
import ai.infinity.game.api.result.TGResult;

import java.util.List;

/**
 * 获取正在游玩游戏的好友
 */
public interface TGPlayingFriendsCallback {
    /**
     *
     * @param result 结果码
     * @param userInfoList 用户信息列表
     */
    void onResult(TGResult result, List<TGBotimPlayingFriendInfo> userInfoList);
}
