package ai.infinity.game.api;

import ai.infinity.game.api.result.TGResults;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import run.AppHost;

import static org.junit.Assert.assertEquals;
import static run.AppHost.assertCode;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Test
    public void botimFriendsAfterBotimLogin() throws Exception {
        AppHost host = new AppHost().launch();
        assertCode(TGResults.NOT_LOGIN, host.send("{\"type\":\"getBotimFriendsList\"}"));
        host.send("{\"type\":\"guestLogin\"}");
        assertCode(TGResults.NO_PERMISSION_TO_CAL_THIS_API, host.send("{\"type\":\"getBotimFriendsList\"}"));
        assertEquals("true", host.botimLogin("bob", null).getString("succ"));
        assertEquals("true", host.botimLogin("ann", null).getString("succ"));

        JSONArray friends = host.send("{\"type\":\"getBotimFriendsList\"}").getJSONArray("list");
        assertEquals(1, friends.length());
        assertEquals("bob", friends.getJSONObject(0).getString("botimUid"));
        String photo = friends.getJSONObject(0).getString("photoUrl");
        assertTrue(photo.startsWith("https://") && photo.startsWith(TGameSDK.getImgUrlPrefix() + "avatar/"));
        JSONArray playing = host.send("{\"type\":\"getBotimPlayingFriendsList\"}").getJSONArray("list");
        assertEquals("bob", playing.getJSONObject(0).getString("botimUid"));
        assertTrue(playing.getJSONObject(0).getString("photoUrl").startsWith(TGameSDK.getImgUrlPrefix() + "avatar/"));

        // the game's own friend lists are for type 2 only
        assertCode(TGResults.NO_PERMISSION_TO_CAL_THIS_API, host.send("{\"type\":\"getFriendsList\"}"));
        assertCode(TGResults.NO_PERMISSION_TO_CAL_THIS_API, host.send("{\"type\":\"getPlayingFriendsList\"}"));
    }
}
