package ai.infinity.game.api.callback;

/**
 * 账号被踢下线通知
 */
public interface TGAccountKickedNotification {
    /**
     * @param loginType 登录类型
     */
    void onResult(String loginType);
}
