package app.auth;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ai.infinity.game.R;
import ai.infinity.game.api.result.TGResponseCode;
import ai.infinity.game.sdk.ui.BotimLoginCallbackActivity;
import ai.infinity.game.sdk.ui.TGWebLoginActivity;
import ai.infinity.game.sdk.user.MigrationCodeActivity;
import common.util.AppInfo;
import run.AppHost;
import yyds.network.Endpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest {

    @Test
    public void googleFacebookAndTwitterLoginsAnswerOnceAndOpenTheMigrationScreen() throws Exception {
        AppHost host = new AppHost();
        host.server.setMigrationStatus(1);
        host.launch();
        for (String type : new String[]{"googleLogin", "facebookLogin", "twitterLogin"}) {
            JSONObject answer = host.send("{\"type\":\"" + type + "\"}");
            assertEquals(type, "true", answer.getString("succ"));
            assertFalse(answer.getString("accessToken").isEmpty());
        }
        host.pump(() -> host.open.stream().filter(MigrationCodeActivity.class::isInstance).count() == 3);
        assertEquals(3, host.open.stream().filter(MigrationCodeActivity.class::isInstance).count());
        assertEquals(1, host.unity.stream().filter(m -> "googleLogin".equals(m.optString("type"))).count());
    }

    @Test
    public void webLoginTakesTheRedirectCodeAndClosingWithoutOneFails() throws Exception {
        AppHost host = new AppHost().launch();
        TGWebLoginActivity web = openWebLogin(host);
        WebView view = web.findViewById(R.id.webview);
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("/web/login/web?appId="));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, Endpoints.getWwwHost() + "/web/login/callback?code=web:alice");
        JSONObject answer = host.await("webLogin");
        assertEquals("true", answer.getString("succ"));
        assertEquals("alice", answer.getString("thirdUid"));

        web = openWebLogin(host);
        web.onBackPressed();
        answer = host.await("webLogin");
        assertEquals(TGResponseCode.AUTHORIZE_FAILED, answer.getInt("code"));
    }

    @Test
    public void botimLoginNeedsTheChatAppAndItsRedirectLogsIn() throws Exception {
        AppHost host = new AppHost().launch();
        JSONObject answer = host.send("{\"type\":\"botimLogin\"}");
        assertEquals(TGResponseCode.NOT_SUPPORTED_BOTIM_LOGIN, answer.getInt("code"));
        assertTrue(host.outside.get(host.outside.size() - 1).getDataString().startsWith("market://"));

        PackageInfo chatApp = new PackageInfo();
        chatApp.packageName = AppInfo.getAppPackageName();
        chatApp.versionCode = 1; // the server's minBotImVersion
        shadowOf(host.main.getPackageManager()).installPackage(chatApp);

        redirect(host, "botim:bob", "not-the-state");
        assertEquals(TGResponseCode.AUTHORIZE_FAILED, host.await("botimLogin").getInt("code"));

        redirect(host, "botim:bob", null);
        answer = host.await("botimLogin");
        assertEquals("true", answer.getString("succ"));
        assertEquals("bob", answer.getString("thirdUid"));
    }

    private static TGWebLoginActivity openWebLogin(AppHost host) throws Exception {
        host.main.connectUnityToSDK("{\"type\":\"webLogin\"}");
        host.pump(() -> host.find(TGWebLoginActivity.class) != null);
        return host.find(TGWebLoginActivity.class);
    }

    /** Starts a Botim login, checks its authorisation intent goes to the chat app, then comes back through the redirect. */
    private static void redirect(AppHost host, String code, String state) throws Exception {
        int sent = host.outside.size();
        host.main.connectUnityToSDK("{\"type\":\"botimLogin\"}");
        host.pump(() -> host.outside.size() > sent);
        Intent auth = host.outside.get(sent);
        assertEquals(AppInfo.getAppPackageName(), auth.getPackage());
        Matcher m = Pattern.compile("state=([0-9a-f]+)").matcher(URLDecoder.decode(auth.getDataString(), StandardCharsets.UTF_8));
        assertTrue(m.find());

        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.buildRedirectUri(host.main)
                + "?code=" + code + "&result=approve&state=" + (state != null ? state : m.group(1))));
        back.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = host.main.getPackageManager().resolveActivity(back, 0);
        assertNotNull(target);
        assertEquals(BotimLoginCallbackActivity.class.getName(), target.activityInfo.name);
        host.main.startActivity(back.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }
}
