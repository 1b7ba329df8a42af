/*
 * Holds one account's login result as a plain mutable bean: an access token with its expiry value,
 * a refresh token, an open id, a third-party type string and a user id. The empty constructor
 * leaves every field at zero or null, so each value exists only after its setter has been called.
 */
package ai.infinity.game.sdk.bean;

public class TGLoginInfo {
    private long accessExpire;
    private String accessToken;
    private String openId;
    private String refreshToken;
    private String thirdType;
    private String userId;

    public TGLoginInfo() {
    }

    public long getAccessExpire() {
        return accessExpire;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getThirdType() {
        return thirdType;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccessExpire(long accessExpire) {
        this.accessExpire = accessExpire;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
