package ai.infinity.game.api;

import ai.infinity.game.api.result.TGResults;
import ai.infinity.game.sdk.ui.BotimLoginCallbackActivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.util.AppInfo;
import run.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /** Logs in through the Botim app as the player would: Botim approves the grant and redirects back with its state. */
    public static JSONObject botimLogin(AppHost host, String subject) throws Exception {
        PackageInfo botim = new PackageInfo();
        botim.packageName = AppInfo.getAppPackageName();
        botim.versionCode = 100;
        shadowOf(host.main.getPackageManager()).installPackage(botim);
        int sent = host.outside.size();
        host.main.connectUnityToSDK("{\"type\":\"botimLogin\"}");
        host.pump(() -> host.outside.size() > sent);
        String grant = host.outside.get(sent).getData().getQueryParameter("app");
        String state = Uri.parse(grant.replace("#!", "")).getQueryParameter("state");
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.buildRedirectUri(host.main)
                + "?code=botim:" + subject + "&result=approve&state=" + state));
        Robolectric.buildActivity(BotimLoginCallbackActivity.class, redirect).setup();
        return host.await("botimLogin");
    }

    private static int code(JSONObject answer) throws Exception {
        return answer.getInt("code");
    }

    @Test
    public void botimFriendsAfterBotimLogin() throws Exception {
        AppHost host = new AppHost().launch();
        assertEquals(TGResults.NOT_LOGIN.getResponseCode(), code(host.send("{\"type\":\"getBotimFriendsList\"}")));
        host.send("{\"type\":\"guestLogin\"}");
        assertEquals(TGResults.NO_PERMISSION_TO_CAL_THIS_API.getResponseCode(), code(host.send("{\"type\":\"getBotimFriendsList\"}")));
        assertEquals("true", botimLogin(host, "bob").getString("succ"));
        assertEquals("true", botimLogin(host, "ann").getString("succ"));

        JSONArray friends = host.send("{\"type\":\"getBotimFriendsList\"}").getJSONArray("list");
        assertEquals(1, friends.length());
        assertEquals("bob", friends.getJSONObject(0).getString("botimUid"));
        String photo = friends.getJSONObject(0).getString("photoUrl");
        assertTrue(photo.startsWith("https://") && photo.startsWith(TGameSDK.getImgUrlPrefix() + "avatar/"));
        JSONArray playing = host.send("{\"type\":\"getBotimPlayingFriendsList\"}").getJSONArray("list");
        assertEquals("bob", playing.getJSONObject(0).getString("botimUid"));

        // the game's own friend lists are for type 2 only
        assertEquals(TGResults.NO_PERMISSION_TO_CAL_THIS_API.getResponseCode(), code(host.send("{\"type\":\"getFriendsList\"}")));
        assertEquals(TGResults.NO_PERMISSION_TO_CAL_THIS_API.getResponseCode(), code(host.send("{\"type\":\"getPlayingFriendsList\"}")));
    }
}
