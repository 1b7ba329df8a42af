/*
 * Plain holder for a Botim friend: setters fill the uid, name and photo URL, and only the photo
 * URL can be read back.
 */
package ai.infinity.game.api.bean.user;

/**
 * A Botim friend: Botim uid, name and photo URL.
 */
public class TGBotimFriendInfo {
    private String botimUid;
    private String name;
    private String photoUrl;

    /**
     * Returns null until setPhotoUrl has been called.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setBotimUid(String botimUid) {
        this.botimUid = botimUid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
