package ai.infinity.game.sdk.ui;

import ai.infinity.game.R;
import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.result.TGResults;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import run.AppHost;
import yyds.network.Endpoints;

import static org.junit.Assert.assertEquals;
import static run.AppHost.assertCode;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementAndConfigTest {
    private static final String AGREEMENT = "openPrivacyPolicyAndUserAgreement";

    private static TGAgreementActivity openAgreement(AppHost host) throws Exception {
        host.main.connectUnityToSDK("{\"type\":\"" + AGREEMENT + "\"}");
        host.pump(() -> host.find(TGAgreementActivity.class) != null);
        return host.find(TGAgreementActivity.class);
    }

    @Test
    public void agreementAcceptBackAndTapOutside() throws Exception {
        AppHost host = new AppHost().launch();
        TGAgreementActivity page = openAgreement(host);
        WebView web = page.findViewById(R.id.webview);
        assertEquals(TGameSDK.mConfig.getAgreementUrl(), shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.bt_accept).performClick();
        assertCode(TGResults.SUCCEED, host.await(AGREEMENT));

        openAgreement(host).onBackPressed();
        assertCode(TGResults.UNKNOWN, host.await(AGREEMENT));

        openAgreement(host).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertCode(TGResults.UNKNOWN, host.await(AGREEMENT));
    }

    private static Intent customerService(AppHost host) throws Exception {
        int sent = host.outside.size();
        assertCode(TGResults.SUCCEED, host.send("{\"type\":\"customerService\"}"));
        host.pump(() -> host.outside.size() > sent);
        return host.outside.get(sent);
    }

    @Test
    public void customerServiceOpensMessengerOrTheWebPage() throws Exception {
        AppHost host = new AppHost().launch();
        Intent web = customerService(host);
        String account = new JSONObject(TGameSDK.mConfig.getCustServAcc()).getString("messengerSerAcc");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.facebook.com/" + account, web.getDataString());

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(host.main.getPackageManager()).installPackage(messenger);
        assertEquals("fb-messenger://user/" + account, customerService(host).getDataString());
    }

    @Test
    public void versionUpdateGatesTheCallsWhenForced() throws Exception {
        AppHost installed = new AppHost();
        installed.server.setForceUpdate(true, 2); // the manifest's version: nothing to update
        installed.launch().send("{\"type\":\"guestLogin\"}");
        assertCode(TGResults.PARAMETER_ERROR, installed.send("{\"type\":\"queryGoogleSkuDetailsAsync\",\"skuList\":[]}"));

        AppHost host = new AppHost();
        host.server.setForceUpdate(true, 100);
        host.launch().pump(() -> TGameSDK.mConfig != null);

        JSONObject version = host.send("{\"type\":\"checkVersionUpdate\"}");
        assertEquals(100, version.getInt("versionCode"));
        assertEquals("1.0.99", version.getString("versionName"));
        assertTrue(version.getBoolean("forceUpdate"));
        assertCode(TGResults.unforcedUpdate, host.send("{\"type\":\"shareToFacebook\"}"));
        assertEquals(Endpoints.getWwwHost() + "/img/", TGameSDK.getImgUrlPrefix());
    }
}
