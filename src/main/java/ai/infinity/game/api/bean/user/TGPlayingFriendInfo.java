package ai.infinity.game.api.bean.user;

/**
 * Plain holder with no validation, whose fields stay null until set. ttkUid and userId are kept as
 * separate identifiers.
 */
public class TGPlayingFriendInfo{
    private String name;

    private String photoUrl;

    private String ttkUid;

    private String userId;

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTtkUid() {
        return ttkUid;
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

    public void setTtkUid(String ttkUid) {
        this.ttkUid = ttkUid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
