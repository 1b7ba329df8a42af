package ai.infinity.game.api.bean.user;

/**
 * A friend of the player inside the game. The friends list has no source yet, so it carries no
 * data.
 */
public class TGFriendInfo {
}
