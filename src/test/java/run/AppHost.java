package run;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.ixdetra.activity.IxdeTraActivity;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.result.TGResult;
import common.util.AppInfo;
import app.payment.GooglePayManager;
import server.GameServer;
import yyds.network.Endpoints;

import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts the app under Robolectric the way Android and Unity would: the game server stand-in on loopback, the
 * application and IxdeTraActivity from the manifest, Unity messages handed to connectUnityToSDK, every activity the
 * app starts launched in turn (its result handed back to the activity that asked), and the messages Unity receives.
 */
public class AppHost {
    public final GameServer server;
    public IxdeTraActivity main;
    /** Every message UnityPlayer.UnitySendMessage received, in order. */
    public final List<JSONObject> unity = new ArrayList<>();
    public final List<Activity> open = new ArrayList<>();
    private final Map<Activity, Activity> requesters = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private int read;

    public AppHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        server = new GameServer(meta.getString("ttk_game_appId").replace("ttk_", ""),
                meta.getString("ttk_game_appSecret").replace("ttk_", "")).start();
        System.setProperty("gamesdk.apiHost", server.host());
        Endpoints.apiHost = server.host(); // Endpoints may be loaded already in this sandbox
        // each AppHost is a new process: nothing cached or signed in from an earlier one
        TGameSDK.mConfig = null;
        TGameSDK.setMigrationCode(null);
        LoginManager.getInstance().logOut();
        GooglePayManager.getInstance().billingClient = null;
        GooglePayManager.getInstance().connected = false;
        GooglePayManager.getInstance().loadingDialog = null;
        // an installed app is signed: the activity logs its key hash
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
    }

    /** Starts IxdeTraActivity and waits for the init answer. */
    public AppHost launch() throws Exception {
        main = Robolectric.buildActivity(IxdeTraActivity.class).setup().get();
        open.add(main);
        await("init");
        return this;
    }

    /** A launched AppHost with a guest logged in. */
    public static AppHost loggedIn() throws Exception {
        AppHost host = new AppHost().launch();
        host.send("{\"type\":\"guestLogin\"}");
        return host;
    }

    public static void assertCode(TGResult expected, JSONObject answer) throws Exception {
        Assert.assertEquals(answer.toString(), expected.getResponseCode(), answer.getInt("code"));
    }

    /**
     * Logs in through the Botim app (installed, version 100) as the player would: the grant goes to the chat app,
     * which redirects back through the manifest's filter with code botim:subject and the grant's state (or the given
     * one). Returns the botimLogin answer.
     */
    public JSONObject botimLogin(String subject, String state) throws Exception {
        PackageInfo botim = new PackageInfo();
        botim.packageName = AppInfo.getAppPackageName();
        botim.versionCode = 100;
        shadowOf(main.getPackageManager()).installPackage(botim);
        int sent = outside.size();
        main.connectUnityToSDK("{\"type\":\"botimLogin\"}");
        pump(() -> outside.size() > sent);
        Intent auth = outside.get(sent);
        Assert.assertEquals(AppInfo.getAppPackageName(), auth.getPackage());
        String granted = Uri.parse(auth.getData().getQueryParameter("app").replace("#!", "")).getQueryParameter("state");
        main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.buildRedirectUri(main) + "?code=botim:" + subject
                + "&result=approve&state=" + (state != null ? state : granted))).addCategory(Intent.CATEGORY_BROWSABLE));
        return await("botimLogin");
    }

    /** Hands a message to the activity as Unity does and returns the first answer of its type. */
    public JSONObject send(String json) throws Exception {
        main.connectUnityToSDK(json);
        return await(new JSONObject(json).optString("type"));
    }

    /** Runs the app until Unity gets a new answer of this type (null after 15 s). */
    public JSONObject await(String type) throws Exception {
        int from = unity.size();
        pump(() -> {
            for (int i = from; i < unity.size(); i++) {
                if (type.equals(unity.get(i).optString("type"))) {
                    return true;
                }
            }
            return false;
        });
        for (int i = from; i < unity.size(); i++) {
            if (type.equals(unity.get(i).optString("type"))) {
                return unity.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper, launching what the app starts, until done holds or 15 s pass. */
    public void pump(Condition done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            launchStarted();
            closeFinished();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnitySendMessage");
            for (; read < logs.size(); read++) {
                unity.add(new JSONObject(logs.get(read).msg));
            }
            if (done.holds()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The open activity of this class, or null. */
    public <T extends Activity> T find(Class<T> cls) {
        for (Activity a : open) {
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
        }
        return null;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    private void launchStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Activity requester = open.get(open.size() - 1);
            ShadowActivity.IntentForResult forResult = shadowOf(requester).peekNextStartedActivityForResult();
            int requestCode = -1;
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                requestCode = shadowOf(requester).getNextStartedActivityForResult().requestCode;
            }
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            if (intent.getComponent() == null && resolved != null) { // an app of this device, such as a stand-in's
                intent.setComponent(new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name));
            }
            if (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                outside.add(intent);
                continue;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity started = controller.get();
            controllers.put(started, controller);
            open.add(started);
            requesters.put(started, requester);
            requestCodes.put(started, requestCode);
        }
    }

    /** Intents the app sent outside itself (browser, store, other apps). */
    public final List<Intent> outside = new ArrayList<>();

    private void closeFinished() {
        for (int i = open.size() - 1; i > 0; i--) {
            Activity a = open.get(i);
            if (!a.isFinishing()) {
                continue;
            }
            open.remove(i);
            int requestCode = requestCodes.remove(a);
            Activity requester = requesters.remove(a);
            if (requestCode >= 0) {
                shadowOf(requester).callOnActivityResult(requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            controllers.remove(a).pause().stop().destroy(); // as Android ends a finished activity
        }
    }
}
