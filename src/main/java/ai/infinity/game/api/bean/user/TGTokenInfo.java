package ai.infinity.game.api.bean.user;

/**
 * The user id and the access token that is valid for it.
 */
public class TGTokenInfo {
    private String userId;
    private String accessToken;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
