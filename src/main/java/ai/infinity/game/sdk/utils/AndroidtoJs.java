/*
 * Exposes a finish() method to WebView JavaScript so page script can close the Activity passed in
 * at construction.
 */
package ai.infinity.game.sdk.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class AndroidtoJs {

    private Activity activity;

    public AndroidtoJs(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
