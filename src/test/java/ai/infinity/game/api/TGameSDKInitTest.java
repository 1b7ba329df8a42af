package ai.infinity.game.api;

import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import run.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TGameSDKInitTest {

    private TGResult init() {
        TGResult[] result = new TGResult[1];
        TGameSDK.init(RuntimeEnvironment.getApplication(), new ai.infinity.game.api.callback.TGInitCallback() {
            @Override public void initComplete(TGResult r) { result[0] = r; }
            @Override public void onLoginExpired() { }
            @Override public void onForbiddenCallback(long expired, String reason) { }
            @Override public void onMessageReceived(ai.infinity.game.api.bean.push.TGMessage message) { }
        });
        return result[0];
    }

    @Test
    public void initWithoutGameIdReportsIt() throws Exception {
        new AppHost();
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData.putString("ttk_game_gameId", "");
        assertEquals(TGResults.GAMEID_INVALID.getResponseCode(), init().getResponseCode());
        info.metaData = null; // a manifest with no meta-data at all
        assertEquals(TGResults.GAMEID_INVALID.getResponseCode(), init().getResponseCode());
    }
}
