package ai.infinity.game.api.bean.push;

/**
 * A push message handed to the game: its id, title, sent time, body and sender.
 */
public class TGMessage {
    private String id;
    private String title;
    private String time;
    private String content;
    private String senderId;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
