package ai.infinity.game.api.bean.share;

import ai.infinity.game.sdk.bean.ShareObject;

/**
 * An invitation to the game. It carries no content of its own.
 */
public class InviteObject extends ShareObject {
}
