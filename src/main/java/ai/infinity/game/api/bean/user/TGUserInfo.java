/*
 * Profile and access token of one user, handed to TGUserInfoCallback and UserStatusCallback.
 * Fields are set and read with no checks, and each stays null until its setter runs.
 */
package ai.infinity.game.api.bean.user;

public class TGUserInfo {
    private String accessToken;
    /**
     * Age is kept as a string, so any numeric comparison needs parsing first; gender is likewise
     * free text.
     */
    private String age;
    private String gender;
    private String nickname;
    private String userId;
    /**
     * thirdUid and thirdType are set separately, so nothing keeps the pair consistent or ties it
     * to userId.
     */
    private String thirdUid;
    private String thirdType;
    private String photoUrl;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getThirdType() {
        return thirdType;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
