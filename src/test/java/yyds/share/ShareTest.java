/*
 * Checks sharing from Unity messages and from direct TGameSDK calls. Sharing to the Botim app
 * needs a Botim login and an installed app that accepts the share. The Botim share's answer then
 * comes from whatever the chat app hands back to ShareCallbackActivity. A server share posts the
 * sharer's game link to the game server, and a Facebook share shows that link in a dialog whose
 * buttons decide the answer. The helpers register fake apps in ShadowPackageManager so that the
 * app's intents resolve.
 */
package yyds.share;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.share.BotimObject;
import ai.infinity.game.api.bean.share.NoticeObject;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;
import ai.infinity.game.sdk.ui.ShareCallbackActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

import common.util.AppInfo;
import run.AppHost;
import yyds.network.Endpoints;

import static org.junit.Assert.assertEquals;
import static run.AppHost.assertCode;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Only shareType contains "image", so replacing "image" with "notice" changes the share type
     * and leaves the uri alone.
     */
    private static final String IMAGE = "{\"type\":\"shareToBotimApp\",\"shareType\":\"image\",\"uri\":\"content://com.rallenor.gp/shot.png\"}";

    /** An app of this package with an activity taking this filter. */
    private static void install(AppHost host, String pkg, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(host.main.getPackageManager());
        ComponentName activity = new ComponentName(pkg, pkg + ".ShareActivity");
        pm.addActivityIfNotPresent(activity);
        // Implicit intents passed to startActivity resolve only to activities that declare
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private static void installBotimImageShare(AppHost host) throws Exception {
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/png");
        install(host, AppInfo.getAppPackageName(), send);
    }

    /**
     * Built as www host + web path + game id + "/" + userId. The shares append "?shareType=1" to
     * it.
     */
    private static String gameLink(String userId) {
        return Endpoints.getWwwHost() + Endpoints.getWebPath() + TGameSDK.mGameId + "/" + userId;
    }

    @Test
    public void shareToBotimApp() throws Exception {
        AppHost host = new AppHost().launch();
        host.send("{\"type\":\"guestLogin\"}");
        // A guest login is not enough: the image share is refused until a Botim login happens.
        assertCode(TGResults.NO_PERMISSION_TO_CAL_THIS_API, host.send(IMAGE));
        String userId = host.botimLogin("ann", null).getString("userId");
        installBotimImageShare(host);

        assertCode(TGResults.SUCCEED, host.send(IMAGE));
        // The newest outside intent wraps the real send, which it carries in EXTRA_INTENT.
        Intent send = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(AppInfo.getAppPackageName(), send.getPackage());
        assertEquals(Uri.parse("content://com.rallenor.gp/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // a notice with a callback is not supported yet; without one it opens the chat app's share link
        assertCode(TGResults.NOT_SUPPORTED_SHARE_TYPE, host.send(IMAGE.replace("image", "notice")));
        Uri target = Uri.parse(AppInfo.getDecodedTarget());
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme(target.getScheme());
        // Installs an app under the decoded identifier that views the target's scheme, so the
        // notice's VIEW intent resolves to an outside app.
        install(host, AppInfo.getDecodedIdentifier(), view);
        // Recording the size lets pump wait for exactly one new outside intent.
        int sent = host.outside.size();
        // A null callback is the supported notice case. Because the empty title opens nothing,
        // outside.get(sent) below comes from the second call.
        TGameSDK.shareToBotimApp(host.main, new NoticeObject("bob", "", "Join", "https://img.example/a.png"), null); // no title: nothing opens
        TGameSDK.shareToBotimApp(host.main, new NoticeObject("bob", "Hi", "Join", "https://img.example/a.png"), null);
        host.pump(() -> host.outside.size() > sent);
        Intent open = host.outside.get(sent);
        // The data URI carries appId, packageName, uid, title, description and template=invite as
        // query parameters after the target's /share path.
        assertEquals(AppInfo.getDecodedTarget() + "/share?appId=" + TGameSDK.mAppId + "&packageName=" + host.main.getPackageName()
                + "&uid=bob&title=Hi&description=Join&template=invite", open.getData().toString());
        assertEquals("https://img.example/a.png", open.getStringExtra("imgUrl"));
        // The link carries the sharer's game link, with the userId taken from the Botim login.
        assertEquals(gameLink(userId) + "?shareType=1", open.getStringExtra("link"));
    }

    @Test
    public void chatAppReturnAnswersTheShare() throws Exception {
        AppHost host = new AppHost().launch();
        host.botimLogin("ann", null);
        installBotimImageShare(host);
        // Each row pairs what the chat app hands back with the expected answer: result=true gives
        // SUCCEED, result=false gives UNKNOWN, and no data gives SHARE_FAILED.
        Object[][] returns = {{"share://done?result=true", TGResults.SUCCEED}, {"share://done?result=false", TGResults.UNKNOWN},
                {null, TGResults.SHARE_FAILED}};
        for (Object[] back : returns) {
            // Each round starts a new share, so a share is pending when the callback arrives.
            assertCode(TGResults.SUCCEED, host.send(IMAGE));
            Intent intent = new Intent();
            if (back[0] != null) {
                intent.setData(Uri.parse((String) back[0]));
            }
            // Built directly, as the chat app's return would start it. It is never added to
            // AppHost's open list.
            Robolectric.buildActivity(ShareCallbackActivity.class, intent).setup();
            // await looks only at answers after the share's own SUCCEED, so it returns the answer
            // caused by the callback.
            assertCode((TGResult) back[1], host.await("shareToBotimApp"));
        }
    }

    @Test
    public void shareToBotimServerPostsTheGameLink() throws Exception {
        AppHost host = new AppHost().launch();
        String bob = host.botimLogin("bob", null).getString("userId");
        // ann logs in last, so ann is the signed-in sender and bob is the recipient.
        String ann = host.botimLogin("ann", null).getString("userId");
        String share = "{\"type\":\"shareToBotimServer\",\"shareType\":\"botim\",\"uid\":\"bob\",\"title\":\"Hi\",\"text\":\"Join me\",\"imgUrl\":\"https://img.example/a.png\"}";

        assertCode(TGResults.SUCCEED, host.send(share));
        // The server files shares under the recipient's userId, found here through the uid "bob".
        Map<String, Object> got = host.server.sharesTo(bob).get(0);
        assertEquals(ann, got.get("from"));
        assertEquals("Join me", got.get("description"));
        assertEquals("https://img.example/a.png", got.get("imgUrl"));
        assertEquals(gameLink(ann) + "?shareType=1", got.get("link"));
        // An empty title fails the share.
        assertCode(TGResults.SHARE_FAILED, host.send(share.replace("Hi", "")));
        TGameSDK.shareToBotimServer(host.main, new BotimObject("bob", "", "Join me", "https://img.example/a.png"), null);
        // The direct call with an empty title posts nothing, so bob still has one share.
        assertEquals(1, host.server.sharesTo(bob).size());
    }

    /** Starts a Facebook share, checks the dialog shows the link, and presses the button. */
    private static JSONObject facebookShare(AppHost host, String link, int button, boolean offline) throws Exception {
        // Dialogs are compared by identity, so pump waits until a new dialog appears.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        host.main.connectUnityToSDK("{\"type\":\"shareToFacebook\"}");
        host.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(link, shadowOf(dialog).getMessage().toString());
        if (offline) {
            // The network is dropped after the dialog shows and before the press, so the press
            // sees no connection.
            shadowOf(host.main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        dialog.getButton(button).performClick();
        return host.await("shareToFacebook");
    }

    @Test
    public void shareToFacebook() throws Exception {
        AppHost host = new AppHost().launch();
        String link = gameLink(host.send("{\"type\":\"guestLogin\"}").getString("userId"));
        // Positive online gives SUCCEED, negative gives SHARE_FAILED, and positive offline gives
        // UNKNOWN.
        assertCode(TGResults.SUCCEED, facebookShare(host, link, AlertDialog.BUTTON_POSITIVE, false));
        assertCode(TGResults.SHARE_FAILED, facebookShare(host, link, AlertDialog.BUTTON_NEGATIVE, false));
        assertCode(TGResults.UNKNOWN, facebookShare(host, link, AlertDialog.BUTTON_POSITIVE, true));
    }
}
