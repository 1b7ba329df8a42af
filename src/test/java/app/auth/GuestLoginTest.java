/*
 * Tests guest login against the host's server: the session it stores in LoginPrefs, the
 * migration-code screen it opens when the server's migration status is 1, and that screen's copy
 * and install buttons. The last test types the migration code in under a changed device id and
 * shows that a later guest login then returns the same user.
 */
package app.auth;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.sdk.user.MigrationCodeActivity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import common.util.LoginPrefs;
import run.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLoginStoresTheSessionAndOpensTheMigrationScreenWhenConfigured() throws Exception {
        AppHost host = new AppHost().launch();
        // The migration status is set before the login, since it decides whether the migration
        // screen opens after it.
        host.server.setMigrationStatus(1);
        JSONObject answer = host.send("{\"type\":\"guestLogin\"}");
        assertEquals("true", answer.getString("succ"));
        LoginPrefs prefs = new LoginPrefs();
        assertEquals(answer.getString("userId"), prefs.getUserId());
        assertEquals(answer.getString("accessToken"), prefs.getAccessToken());
        // A guest login stores loginType 0, an expiry still in the future and a non-empty refresh
        // token.
        assertEquals(0, prefs.getLoginType());
        assertTrue(prefs.getExpireTime() > System.currentTimeMillis() && !prefs.getRefreshToken().isEmpty());
        // The migration screen opens after the answer has arrived, so the test pumps for it.
        host.pump(() -> host.find(MigrationCodeActivity.class) != null);
        assertNotNull(host.find(MigrationCodeActivity.class));
    }

    @Test
    public void migrationScreenSaysWhyItHasNoCodeAndCopiesNothing() throws Exception {
        AppHost host = new AppHost().launch();
        MigrationCodeActivity.launch(host.main); // not logged in: the server refuses the code
        host.pump(() -> ShadowToast.shownToastCount() > 0);
        // The toast carries the server's refusal text unchanged.
        assertEquals("unauthorized request, need login.", ShadowToast.getTextOfLatestToast());
        MigrationCodeActivity screen = host.find(MigrationCodeActivity.class);
        screen.copyButton.performClick();
        // With no code to copy, the copy button leaves the clipboard without a primary clip.
        assertFalse(((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void migrationScreenCopiesAndInstallsAndItsCodeMovesTheGuest() throws Exception {
        AppHost host = new AppHost().launch();
        host.server.setMigrationStatus(1);
        String userId = host.send("{\"type\":\"guestLogin\"}").getString("userId");
        // The code is filled in after the screen opens, so the pump waits for both the screen and
        // non-empty code text.
        host.pump(() -> host.find(MigrationCodeActivity.class) != null
                && host.find(MigrationCodeActivity.class).migrationCodeText.length() > 0);
        MigrationCodeActivity screen = host.find(MigrationCodeActivity.class);
        String code = screen.migrationCodeText.getText().toString();

        screen.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.installAppButton.performClick();
        // host.outside records intents sent out of the app; the install button adds one.
        host.pump(() -> !host.outside.isEmpty());
        Intent install = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The intent's data is the download page for the current TGameSDK.mAppId.
        assertEquals("https://www.game-sdk.example/web/download?appId=" + TGameSDK.mAppId, install.getDataString());

        // the game on another phone: a new device id, and the code typed in
        new LoginPrefs().setDeviceId("another-phone");
        host.send("{\"type\":\"setMigrationCode\",\"code\":\"" + code + "\"}");
        // The same userId from a guest login under the new device id shows that the typed code
        // moved the guest.
        assertEquals(userId, host.send("{\"type\":\"guestLogin\"}").getString("userId"));
    }
}
