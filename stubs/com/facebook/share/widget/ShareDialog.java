// Stand-in for the Facebook SDK's ShareDialog: shows link content by posting it at once; the registered
// callback gets the post id, or an error when the content has no URL, on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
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
        FacebookCallback<Sharer.Result> target = callback;
        String url = content.getContentUrl() == null ? null : content.getContentUrl().toString();
        Log.i("ShareDialog", activity.getPackageName() + " shares " + url);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) return;
            if (url == null) {
                target.onError(new FacebookException("Must specify a content URL"));
            } else {
                target.onSuccess(new Sharer.Result(Integer.toHexString(url.hashCode()) + "_" + System.currentTimeMillis()));
            }
        });
    }
}
