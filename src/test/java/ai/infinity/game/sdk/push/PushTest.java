package ai.infinity.game.sdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdetra.activity.IxdeTraActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import ai.infinity.game.api.TGameSDK;
import common.util.LoginPrefs;
import run.AppHost;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String GUEST_LOGIN = "{\"type\":\"guestLogin\"}";

    /** Delivers a push as FCM does: the service is started with the message's keys (and its sent time) as extras. */
    private static void push(String... keyValues) {
        Bundle extras = new Bundle();
        extras.putLong("google.sent_time", System.currentTimeMillis());
        for (int i = 0; i < keyValues.length; i += 2) {
            extras.putString(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtras(extras)).create().startCommand(0, 1);
    }

    /** The game started (again) by Android, with this intent. */
    private static ActivityController<IxdeTraActivity> relaunch(AppHost host, Intent intent) throws Exception {
        ActivityController<IxdeTraActivity> controller = Robolectric.buildActivity(IxdeTraActivity.class, intent).setup();
        host.main = controller.get();
        host.pump(() -> true);
        return controller;
    }

    @Test
    public void heartbeatFromStartEvery30sUntilDestroy() throws Exception {
        AppHost host = new AppHost().launch();
        String userId = host.send(GUEST_LOGIN).getString("userId");
        ActivityController<IxdeTraActivity> game = relaunch(host, new Intent(Intent.ACTION_MAIN)); // start() with the login stored
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        host.pump(() -> host.server.heartbeats(userId) == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        host.pump(() -> host.server.heartbeats(userId) == 2);
        assertEquals(2, host.server.heartbeats(userId));

        game.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
        host.main = host.find(IxdeTraActivity.class);
        host.send("{\"type\":\"trackEvent\",\"eventName\":\"after\",\"callback\":true}"); // a round trip after the 90 s
        assertEquals(2, host.server.heartbeats(userId));
    }

    @Test
    public void pushTokenIsStoredAtInitAndAChangedOneIsBound() throws Exception {
        AppHost host = new AppHost().launch();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        host.pump(() -> token.equals(new LoginPrefs().getPushToken()));
        assertEquals(token, new LoginPrefs().getPushToken());
        try {
            TGameSDK.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the token polling still runs");
        } catch (IllegalStateException stopped) {
            // cancelled
        }

        String userId = host.send(GUEST_LOGIN).getString("userId");
        host.send("{\"type\":\"trackEvent\",\"eventName\":\"e\",\"callback\":true}");
        assertEquals(token, host.server.boundDevice(userId)); // x-device of the user's request

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");
        host.pump(() -> "token-2".equals(host.server.boundDevice(userId)));
        assertEquals("token-2", host.server.boundDevice(userId));
    }

    @Test
    public void notificationReachesGameAndStatusBar() throws Exception {
        AppHost host = new AppHost().launch();
        push("gcm.notification.title", "Hello", "gcm.notification.body", "Come back",
                "google.message_id", "m-1", "from", "sender-1");
        JSONObject message = host.await("onMessageReceived");
        assertEquals("Hello", message.getString("title"));
        assertEquals("Come back", message.getString("content"));
        assertEquals("m-1", message.getString("id"));
        assertEquals("sender-1", message.getString("senderId"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shadowOf(shown.get(0)).getContentTitle().toString());
    }

    @Test
    public void logoutMessageKicksOnlyTheStoredUser() throws Exception {
        AppHost host = new AppHost().launch();
        String userId = host.send(GUEST_LOGIN).getString("userId");
        List<String> notices = new ArrayList<>();
        TGameSDK.addAccountKickedNotification(notices::add);

        push("method", "logout", "userId", "999999");
        host.pump(() -> true);
        assertEquals(userId, new LoginPrefs().getUserId());
        assertEquals(0, notices.size());

        push("method", "logout", "userId", userId);
        JSONObject kicked = host.await("onAccountKicked");
        assertEquals(kicked.getString("msg"), notices.get(0));
        assertEquals("", new LoginPrefs().getUserId());
        assertEquals(-1, new LoginPrefs().getLoginType());
        List<ShadowLog.LogItem> topics = ShadowLog.getLogsForTag("FirebaseMessaging");
        assertTrue(topics.get(topics.size() - 1).msg.startsWith("unsubscribe " + TGameSDK.mGameId + "_online"));
    }

    @Test
    public void inviteLinkSendsTheInviterWithTheNextLoginOnly() throws Exception {
        AppHost host = new AppHost().launch();
        String inviter = host.send(GUEST_LOGIN).getString("userId");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/invite/" + TGameSDK.mGameId + "/" + inviter + "?s=1"));

        relaunch(host, link);
        new LoginPrefs().setDeviceId(""); // another player's device
        String invited = host.send(GUEST_LOGIN).getString("userId");
        assertEquals(inviter, host.server.inviter(invited));

        new LoginPrefs().setDeviceId("");
        assertNull(host.server.inviter(host.send(GUEST_LOGIN).getString("userId")));

        relaunch(host, new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/share?userId=" + inviter)));
        new LoginPrefs().setDeviceId("");
        assertEquals(inviter, host.server.inviter(host.send(GUEST_LOGIN).getString("userId")));

        int from = host.unity.size();
        relaunch(host, new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/invite/" + TGameSDK.mGameId))); // no inviter after the id
        assertTrue(host.unity.subList(from, host.unity.size()).stream().anyMatch(m -> "start".equals(m.optString("type"))));
    }
}
