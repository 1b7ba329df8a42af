/*
 * Checks the third-party login messages Unity can send: Google, Facebook and Twitter logins each
 * answer with a token and open the migration screen, web login takes the code from its callback
 * URL, and botim login needs the chat app at a high enough version plus a matching state.
 * openWebLogin sends webLogin without waiting for an answer and pumps until TGWebLoginActivity
 * exists, because that answer only arrives once the test has driven the page.
 */
package app.auth;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ai.infinity.game.R;
import ai.infinity.game.api.result.TGResponseCode;
import ai.infinity.game.sdk.ui.TGWebLoginActivity;
import ai.infinity.game.sdk.user.MigrationCodeActivity;
import common.util.AppInfo;
import run.AppHost;
import yyds.network.Endpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest {

    @Test
    public void googleFacebookAndTwitterLoginsAnswerOnceAndOpenTheMigrationScreen() throws Exception {
        AppHost host = new AppHost();
        // The migration status is set before launch, so every login in the loop opens a migration
        // screen.
        host.server.setMigrationStatus(1);
        host.launch();
        for (String type : new String[]{"googleLogin", "facebookLogin", "facebookLogin", "twitterLogin"}) { // Facebook's token is still valid the second time
            JSONObject answer = host.send("{\"type\":\"" + type + "\"}");
            assertEquals(type, "true", answer.getString("succ"));
            assertFalse(answer.getString("accessToken").isEmpty());
        }
        // host.open lists open activities; four migration screens means one per login, including
        // both Facebook logins.
        host.pump(() -> host.open.stream().filter(MigrationCodeActivity.class::isInstance).count() == 4);
        assertEquals(4, host.open.stream().filter(MigrationCodeActivity.class::isInstance).count());
        // host.unity records messages sent to Unity; a single googleLogin entry shows that login
        // was answered once.
        assertEquals(1, host.unity.stream().filter(m -> "googleLogin".equals(m.optString("type"))).count());
    }

    @Test
    public void webLoginTakesTheRedirectCodeAndClosingWithoutOneFails() throws Exception {
        AppHost host = new AppHost().launch();
        TGWebLoginActivity web = openWebLogin(host);
        WebView view = web.findViewById(R.id.webview);
        // The web screen first loads the server's login page for the app id.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("/web/login/web?appId="));
        // Calling the client's shouldOverrideUrlLoading directly plays the page's redirect to the
        // callback; as the answer shows, the code in it yields thirdUid alice.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, Endpoints.getWwwHost() + "/web/login/callback?code=web:alice");
        JSONObject answer = host.await("webLogin");
        assertEquals("true", answer.getString("succ"));
        assertEquals("alice", answer.getString("thirdUid"));

        web = openWebLogin(host);
        // Leaving with back before any callback ends the web login with AUTHORIZE_FAILED.
        web.onBackPressed();
        answer = host.await("webLogin");
        assertEquals(TGResponseCode.AUTHORIZE_FAILED, answer.getInt("code"));
    }

    @Test
    public void botimLoginNeedsTheChatAppAndItsRedirectLogsIn() throws Exception {
        AppHost host = new AppHost().launch();
        JSONObject answer = host.send("{\"type\":\"botimLogin\"}");
        assertEquals(TGResponseCode.NOT_SUPPORTED_BOTIM_LOGIN, answer.getInt("code"));
        // Without the chat app installed, the answer is NOT_SUPPORTED_BOTIM_LOGIN and the last
        // outgoing intent is a market: link.
        assertTrue(host.outside.get(host.outside.size() - 1).getDataString().startsWith("market://"));

        PackageInfo chatApp = new PackageInfo();
        chatApp.packageName = AppInfo.getAppPackageName();
        chatApp.versionCode = 0; // below the server's minBotImVersion
        // Installing the package through the shadow package manager makes it visible to the SDK's
        // version check.
        shadowOf(host.main.getPackageManager()).installPackage(chatApp);
        assertEquals(TGResponseCode.NOT_SUPPORTED_BOTIM_LOGIN, host.send("{\"type\":\"botimLogin\"}").getInt("code"));

        // A mismatched state is refused with AUTHORIZE_FAILED, while the call with null succeeds.
        assertEquals(TGResponseCode.AUTHORIZE_FAILED, host.botimLogin("bob", "not-the-state").getInt("code"));
        answer = host.botimLogin("bob", null);
        assertEquals("true", answer.getString("succ"));
        assertEquals("bob", answer.getString("thirdUid"));
    }

    private static TGWebLoginActivity openWebLogin(AppHost host) throws Exception {
        host.main.connectUnityToSDK("{\"type\":\"webLogin\"}");
        host.pump(() -> host.find(TGWebLoginActivity.class) != null);
        return host.find(TGWebLoginActivity.class);
    }
}
