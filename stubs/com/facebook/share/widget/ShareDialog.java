// Stand-in for the Facebook SDK's ShareDialog: shows the link content in a dialog over the activity. Post publishes
// it (an error when the device has lost its network, or the content has no URL); Cancel, back or a tap outside cancels.
// The registered callback gets the post id, the cancel or the error.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        final FacebookCallback<Sharer.Result> target = callback;
        final String url = content.getContentUrl() == null ? null : content.getContentUrl().toString();
        Log.i("ShareDialog", activity.getPackageName() + " shares " + url);
        new AlertDialog.Builder(activity)
                .setTitle("Facebook")
                .setMessage(url)
                .setPositiveButton("Post", (dialog, which) -> {
                    if (target == null) return;
                    NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
                    if (url == null) {
                        target.onError(new FacebookException("Must specify a content URL"));
                    } else if (network == null || !network.isConnected()) {
                        target.onError(new FacebookException("No network connection"));
                    } else {
                        target.onSuccess(new Sharer.Result(Integer.toHexString(url.hashCode()) + "_" + System.currentTimeMillis()));
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (target != null) target.onCancel();
                })
                .show();
    }
}
