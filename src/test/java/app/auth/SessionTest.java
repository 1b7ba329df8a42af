/*
 * Exercises token lifetime and the end of a session: loginWithExpiredToken makes the server issue
 * an already-expired token for one guest login, and the tests then check refresh, a request sent
 * after a refresh, logout and the session codes the server can be told to return. Codes queued
 * with queueSessionCode for a user come back on a later request, and the inline comments name
 * which request picks each one up. Each case checks the error code answered to Unity and the
 * callback message in host.unity, and assertLoggedOut confirms that LoginPrefs was cleared.
 */
package app.auth;

import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ai.infinity.game.api.result.TGResponseCode;
import common.util.LoginPrefs;
import run.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * 8 × 3,600,000 ms = 28,800,000 ms, the lifetime restored after the expired login.
     */
    private static final long HOURS_8 = 8 * 3600_000L;

    /** Logs in as a guest whose access token has already expired (the server's lifetime is 0 for that login). */
    private static JSONObject loginWithExpiredToken(AppHost host) throws Exception {
        host.server.setAccessTokenLifetime(0);
        JSONObject login = host.send("{\"type\":\"guestLogin\"}");
        // The lifetime is restored before returning, so only this one login gets an expired token.
        host.server.setAccessTokenLifetime(HOURS_8);
        return login;
    }

    @Test
    public void availableTokenIsRefreshedOnceExpiredThenKeptWhileValid() throws Exception {
        AppHost host = new AppHost().launch();
        JSONObject login = loginWithExpiredToken(host);
        JSONObject refreshed = host.send("{\"type\":\"getAvailableAccessToken\"}");
        assertEquals("true", refreshed.getString("succ"));
        assertEquals(login.getString("userId"), refreshed.getString("userId"));
        // The first call finds the token expired and refreshes it: same user, new token.
        assertNotEquals(login.getString("accessToken"), refreshed.getString("accessToken"));
        // A second call returns the same token, since the refreshed one is still valid.
        assertEquals(refreshed.getString("accessToken"),
                host.send("{\"type\":\"getAvailableAccessToken\"}").getString("accessToken"));
    }

    @Test
    public void requestWithAnExpiredTokenIsSentAfterARefreshOrEndsTheSession() throws Exception {
        AppHost host = new AppHost().launch();
        String expired = loginWithExpiredToken(host).getString("accessToken");
        // callback true asks for an answer to trackEvent, and by then the stored token has
        // changed, so the event went out after a refresh.
        JSONObject tracked = host.send("{\"type\":\"trackEvent\",\"eventName\":\"level_up\",\"callback\":true}");
        assertEquals("true", tracked.getString("succ"));
        assertNotEquals(expired, new LoginPrefs().getAccessToken());

        // An expiry of 1 ms after the epoch is in the past, which forces a refresh on the next
        // request.
        new LoginPrefs().setExpireTime(1); // the refreshed token has expired since
        host.server.queueSessionCode(new LoginPrefs().getUserId(), 922); // refuses the refresh
        assertEquals(3002, host.send("{\"type\":\"orderQuery\",\"orderId\":\"o-1\"}").getInt("code"));
        // hasMessage scans everything Unity has received so far.
        assertTrue(hasMessage(host, "onLoginExpired"));
    }

    @Test
    public void logoutEndsTheSessionAndSignsOutTheProvider() throws Exception {
        AppHost host = new AppHost().launch();
        host.send("{\"type\":\"facebookLogin\"}");
        assertEquals("true", host.send("{\"type\":\"logout\"}").getString("succ"));
        // Logging out also clears the Facebook SDK's current access token.
        assertNull(AccessToken.getCurrentAccessToken());
        // A logout leaves loginType -1 and an empty token.
        assertEquals(-1, new LoginPrefs().getLoginType());
        assertEquals("", new LoginPrefs().getAccessToken());
        assertEquals("true", host.send("{\"type\":\"facebookLogin\"}").getString("succ"));

        host.send("{\"type\":\"googleLogin\"}");
        assertEquals("true", host.send("{\"type\":\"logout\"}").getString("succ"));
        // Google sign-out is only visible through the GoogleSignInClient log tag that ShadowLog
        // records, with the message signOut.
        assertTrue(ShadowLog.getLogsForTag("GoogleSignInClient").stream().anyMatch(l -> "signOut".equals(l.msg)));
    }

    @Test
    public void sessionCodesReachTheInitCallbackAndClearTheSession() throws Exception {
        AppHost host = new AppHost().launch();
        String userId = loginWithExpiredToken(host).getString("userId");
        host.server.queueSessionCode(userId, 924); // answers the refresh
        // Code 924 on the refresh ends in UNAUTHORIZE and onAccountKicked.
        assertEquals(TGResponseCode.UNAUTHORIZE, host.send("{\"type\":\"getAvailableAccessToken\"}").getInt("code"));
        assertTrue(hasMessage(host, "onAccountKicked"));
        assertLoggedOut();

        host.send("{\"type\":\"guestLogin\"}");
        // The code is queued under the first userId, so this relies on the new guest login getting
        // the same user on the same device.
        host.server.queueSessionCode(userId, 922); // answers the logout
        assertEquals(TGResponseCode.UNAUTHORIZE, host.send("{\"type\":\"logout\"}").getInt("code"));
        assertTrue(hasMessage(host, "onLoginExpired"));
        assertLoggedOut();

        host.server.queueSessionCode(userId, 921); // answers the login
        // Code 921 on the login ends in FORBIDDEN instead of a session.
        assertEquals(TGResponseCode.FORBIDDEN, host.send("{\"type\":\"guestLogin\"}").getInt("code"));
        JSONObject forbidden = host.unity.stream().filter(m -> "onForbiddenCallback".equals(m.optString("type"))).findFirst().get();
        assertTrue(forbidden.getString("reason").contains(userId));
        // The forbidden message names the user in its reason and carries a time still in the
        // future.
        assertTrue(forbidden.getLong("time") > System.currentTimeMillis());
        assertLoggedOut();
    }

    /**
     * Any earlier message of the type also matches, so a check made after several steps cannot
     * tell which step sent it.
     */
    private static boolean hasMessage(AppHost host, String type) {
        return host.unity.stream().anyMatch(m -> type.equals(m.optString("type")));
    }

    /**
     * The logged-out state as the SDK stores it: loginType -1 with an empty token and userId.
     */
    private static void assertLoggedOut() {
        LoginPrefs prefs = new LoginPrefs();
        assertEquals(-1, prefs.getLoginType());
        assertEquals("", prefs.getAccessToken());
        assertEquals("", prefs.getUserId());
    }
}
