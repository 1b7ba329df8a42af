package ai.infinity.game.api.bean.user;

/**
 * Plain holder with no validation, whose fields stay null until set. botimUid and userId are kept as
 * separate identifiers.
 */
public class TGBotimPlayingFriendInfo{
    private String name;

    private String photoUrl;

    private String botimUid;

    private String userId;

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getBotimUid() {
        return botimUid;
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setBotimUid(String botimUid) {
        this.botimUid = botimUid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
