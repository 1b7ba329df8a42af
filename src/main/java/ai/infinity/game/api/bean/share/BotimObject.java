package ai.infinity.game.api.bean.share;

import ai.infinity.game.sdk.bean.ShareObject;

/**
 * Share content sent to a Botim user: the receiver's uid, a title, a text and an image URL.
 */
public class BotimObject extends ShareObject {
    private String uid;
    private String title;
    private String text;
    private String imgUrl;

    public BotimObject(String uid, String title, String text, String imgUrl) {
        this.uid = uid;
        this.title = title;
        this.text = text;
        this.imgUrl = imgUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
