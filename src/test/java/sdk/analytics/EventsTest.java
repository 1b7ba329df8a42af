package sdk.analytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import run.AppHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /** The values logged under tag for this event name, as JSON (the stand-ins log "<name> <values>"). */
    private static List<String> logged(String tag, String name) {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The trailing space keeps one event name from matching a longer one, so "level_up"
            // does not match "level_up_x ...".
            if (item.msg.startsWith(name + " ")) {
                // Drops the name and the single space after it, so "open {"a":1}" yields
                // "{"a":1}".
                values.add(item.msg.substring(name.length() + 1));
            }
        }
        return values;
    }

    private static void assertJson(String expected, String actual) throws Exception {
        JSONObject want = new JSONObject(expected);
        JSONObject got = new JSONObject(actual);
        // Equal lengths, together with every expected key matching, rule out both extra keys and
        // missing keys.
        assertEquals(actual, want.length(), got.length());
        for (Iterator<String> keys = want.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Both sides are compared as strings, so 3 and "3" count as equal. A key missing from
            // got reads as "null" and fails the check.
            assertEquals(key, String.valueOf(want.get(key)), String.valueOf(got.opt(key)));
        }
    }

    @Test
    public void trackEventGoesToServerWhenLoggedInAndAlwaysToAppsFlyer() throws Exception {
        AppHost host = new AppHost().launch();
        // logged out: AppsFlyer only
        assertEquals("true", host.send("{\"type\":\"trackEvent\",\"eventName\":\"open\",\"paramsMap\":{\"a\":1}}").getString("succ"));
        // get(0) works because this is the first "open" event logged in this test.
        assertJson("{\"a\":1}", logged("AppsFlyerLib", "open").get(0));

        // The guest's userId is the key for reading what the game server received.
        String userId = host.send("{\"type\":\"guestLogin\"}").getString("userId");
        String event = "{\"type\":\"trackEvent\",\"eventName\":\"level_up\",\"paramsMap\":{\"level\":3},\"callback\":true}";
        assertEquals("true", host.send(event).getString("succ"));
        // Exactly one server event exists for this user: the level_up, because the earlier "open"
        // was sent while logged out.
        assertEquals(1, host.server.events(userId).size());
        // The server keeps each event as "<name> <json>". A limit of 2 splits only at the first
        // space, so spaces inside the JSON survive.
        String[] sent = host.server.events(userId).get(0).split(" ", 2);
        assertEquals("level_up", sent[0]);
        assertJson("{\"level\":3}", sent[1]);
        assertJson("{\"level\":3}", logged("AppsFlyerLib", "level_up").get(0));

        // a refused event.up answers onTrackFailed with the server's message
        host.server.queueSessionCode(userId, 923);
        JSONObject failed = host.send(event);
        assertEquals("false", failed.getString("succ"));
        assertEquals("refused", failed.getString("msg"));
        // AppsFlyer still gets the event when the server refuses it, which makes two level_up
        // entries.
        assertEquals(2, logged("AppsFlyerLib", "level_up").size());
    }

    @Test
    public void analyticsCallsSendTheirAppsFlyerEvents() throws Exception {
        AppHost host = new AppHost().launch();
        // Each row holds the Unity message, the AppsFlyer event name and the values expected under
        // it. The rows pin the mappings exactly as they stand, such as adFormat "banner" landing
        // under user_uid and currency "USD" under product_id.
        String[][] calls = {
                {"{\"type\":\"analyticsAdClick\",\"adUnitId\":\"u1\",\"adFormat\":\"banner\",\"adNetword\":\"net\"}",
                        "af_ad_click", "{\"ad_id\":\"u1\",\"user_uid\":\"banner\",\"user_type\":\"net\"}"},
                {"{\"type\":\"analyticsRank\",\"paramsMap\":{\"rank\":4}}", "af_rank", "{\"rank\":4}"},
                {"{\"type\":\"analyticsVipInfo\",\"vipLv\":2,\"num\":3,\"expirationDate\":\"2030-01-01\"}",
                        "af_vip_info", "{\"user_vip\":2,\"user_uid\":3,\"user_type\":\"2030-01-01\"}"},
                {"{\"type\":\"analyticsActiveRole\",\"region\":\"eu\",\"serverId\":\"s1\",\"role\":\"r1\",\"level\":5}",
                        "af_activity", "{\"activity_id\":\"eu\",\"activity_action\":\"s1\",\"user_uid\":\"r1\",\"user_type\":5}"},
                {"{\"type\":\"analyticsReward\",\"rewardId\":\"daily\",\"rewardNum\":1,\"rewardMethod\":\"login\"}",
                        "af_reward", "{\"reward_id\":\"daily\",\"user_uid\":1,\"user_type\":\"login\"}"},
                {"{\"type\":\"analyticsGuide\",\"paramsMap\":{\"step\":2}}", "af_guide", "{\"step\":2}"},
                // the last argument is a login type value: 5 is reported as its name
                {"{\"type\":\"analyticsPurchase\",\"currency\":\"USD\",\"totalPrice\":\"9.99\",\"orderId\":\"o1\","
                        + "\"productId\":\"p1\",\"price\":\"4.99\",\"quantity\":2,\"description\":5}",
                        "af_purchase", "{\"product_id\":\"USD\",\"af_revenue\":\"9.99\",\"af_currency\":\"o1\","
                        + "\"af_order_id\":\"p1\",\"game_id\":\"4.99\",\"user_uid\":2,\"user_type\":\"google\"}"},
        };
        for (String[] call : calls) {
            assertEquals(call[0], "true", host.send(call[0]).getString("succ"));
            // get(0) is enough here because every event name appears only once in this test.
            assertJson(call[2], logged("AppsFlyerLib", call[1]).get(0));
        }
    }

    @Test
    public void eachLoginReportsItsLabel() throws Exception {
        AppHost host = new AppHost().launch();
        String guest = host.send("{\"type\":\"guestLogin\"}").getString("userId");
        // The guest login is reported to AppsFlyer with user_type "1". The Google login below is
        // reported with "3".
        assertJson("{\"user_uid\":\"" + guest + "\",\"user_type\":\"1\"}", logged("AppsFlyerLib", "af_login").get(0));
        String[] login = logged("FirebaseAnalytics", "login").get(0).split(" user=");
        // game_login_type joins the game label and the login label with a hyphen: "Game" and
        // "Guest" give "Game-Guest".
        assertJson("{\"game\":\"Game\",\"login_type\":\"Guest\",\"game_login_type\":\"Game-Guest\"}", login[0]);
        assertEquals(guest, login[1]);

        String google = host.send("{\"type\":\"googleLogin\"}").getString("userId");
        // Index 1 is used because the guest login already logged the first af_login entry.
        assertJson("{\"user_uid\":\"" + google + "\",\"user_type\":\"3\"}", logged("AppsFlyerLib", "af_login").get(1));
        login = logged("FirebaseAnalytics", "login").get(1).split(" user=");
        assertJson("{\"game\":\"Game\",\"login_type\":\"Google\",\"game_login_type\":\"Game-Google\"}", login[0]);
        assertEquals(google, login[1]);
    }
}
