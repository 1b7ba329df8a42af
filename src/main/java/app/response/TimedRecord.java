package app.response;

/**
 * Token record of the authorize and refresh calls: access token, its expiry, refresh token and
 * user id. accessExpire is a long and stays 0 until setAccessExpire is called.
 */
public class TimedRecord {
    public String accessToken;
    public long accessExpire;
    public String refreshToken;
    public String userId;

    public void setAccessToken(String accessToken){
        this.accessToken = accessToken;
    }
    public String getAccessToken(){
        return this.accessToken;
    }

    public long getAccessExpire() {
        return this.accessExpire;
    }


    public void setRefreshToken(String refreshToken){
        this.refreshToken = refreshToken;
    }
    public String getRefreshToken(){
        return this.refreshToken;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public String getUserId(){
        return this.userId;
    }

    public void setAccessExpire(long accessExpire){
        this.accessExpire=accessExpire;
    }

}
