/*
 * Shares a link built from the game id and stored user id through the Facebook share dialog,
 * reporting to the TGameSDK.mShareFacebookCallback held when the activity was created.
 * fackbookShare checks that the share library is present, builds a CallbackManager and
 * ShareDialog, and shows the link from getLinkUrl, with the dialog's outcome returning through
 * onActivityResult. Success reports SUCCEED, cancel SHARE_FAILED, an error UNKNOWN with its text,
 * and a missing library or a dialog that cannot show NOT_SUPPORTED_SHARE; the activity finishes
 * after each.
 */
package ai.infinity.game.sdk.ui;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.callback.TGResultCallback;
import ai.infinity.game.api.result.TGResults;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import yyds.network.Endpoints;
import common.util.Logger;
import common.util.LoginPrefs;

public class TGFacebookShareActivity extends Activity
{
    private CallbackManager callbackManager;
    /**
     * Copied from TGameSDK in onCreate before sharing starts; when null, outcomes only finish the
     * activity.
     */
    private TGResultCallback resultCallback;

    public void fackbookShare()
    {
        try
        {
            // Probes for the share dialog class so a build without the Facebook share library
            // reports NOT_SUPPORTED_SHARE instead of failing below.
            Class.forName("com.facebook.share.widget.ShareDialog");
        }
        catch (java.lang.ClassNotFoundException e)
        {
            if (null != resultCallback)
            {
                resultCallback.onResult(TGResults.NOT_SUPPORTED_SHARE);
            }
            finish();
            return;
        }
        callbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (null != resultCallback)
                {
                    resultCallback.onResult(TGResults.SUCCEED);
                }
                finish();
            }

            @Override
            public void onCancel() {
                if (null != resultCallback)
                {
                    resultCallback.onResult(TGResults.SHARE_FAILED);
                }
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                if (null != resultCallback)
                {
                    if (null != error)
                        resultCallback.onResult(TGResults.UNKNOWN(error.toString()));
                    else
                        resultCallback.onResult(TGResults.SHARE_FAILED);
                }
                finish();
            }
        });
        // When the dialog cannot show link content, NOT_SUPPORTED_SHARE is reported and nothing is
        // shown.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(getLinkUrl()))
                    .build();
            shareDialog.show(content);
        }
        else
        {
            if (null != resultCallback)
            {
                resultCallback.onResult(TGResults.NOT_SUPPORTED_SHARE);
            }
            finish();
        }
    }

    public String getLinkUrl()
    {
        LoginPrefs prefs = new LoginPrefs();
        // Joins host, web path, game id and user id: host h, path /p/, game 7 and user 42 give
        // h/p/7/42.
        String link = Endpoints.getWwwHost()+Endpoints.getWebPath() + TGameSDK.mGameId + "/" + prefs.getUserId();
        Logger.logDebug("link=======》" + link);
        return link;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Routes the dialog's activity result to the callback registered in fackbookShare; it is
        // null when the library check ended early.
        if (null != callbackManager)
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        resultCallback = TGameSDK.mShareFacebookCallback;
        fackbookShare();
    }


}
