/*
 * Starts Botim share and friend-list features for a game SDK, either by launching a Botim share
 * screen through an Android intent or by calling token-authenticated server endpoints. share
 * validates a BotimObject into a parameter map and posts it through sendShareRequest, while
 * shareObject builds a similar map for a NoticeObject and hands it to launchBotimShare, or sends
 * an ImageObject through a system chooser. getBotimFriends, getBotimPlayingFriends and
 * sendShareRequest all map the server's response code to a TGResults value. On the codes 922, 924
 * and 921 they clear the login state stored in LoginPrefs and notify TGameSDK. buildShareLink and
 * canResolveIntent are helpers shared by these paths.
 */
package yyds.share;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.share.BotimObject;
import ai.infinity.game.api.bean.share.ImageObject;
import ai.infinity.game.api.bean.share.InviteObject;
import ai.infinity.game.api.bean.share.NoticeObject;
import ai.infinity.game.api.bean.user.TGBotimFriendInfo;
import ai.infinity.game.api.bean.user.TGBotimPlayingFriendInfo;
import ai.infinity.game.api.callback.TGBotimFriendsCallback;
import ai.infinity.game.api.callback.TGBotimPlayingFriendsCallback;
import ai.infinity.game.api.callback.TGResultCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;
import ai.infinity.game.sdk.bean.ShareObject;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;
import app.response.FriendsResponse;
import app.response.PlayingFriendsResponse;
import common.util.AppInfo;
import common.util.Logger;
import common.util.LoginPrefs;
import sdk.analytics.EventReporter;
import yyds.network.ApiClient;
import yyds.network.Endpoints;

/**
 * Holds no fields; every method creates its own LoginPrefs, ApiClient and EventReporter, so calls
 * share state only through what LoginPrefs stores.
 */
public class ShareManager {

    /**
     * Builds a share URI from the parameter map and starts whatever activity handles it. If no
     * activity matches, it falls back to TGameSDK.share(null) and reports no event.
     */
    public static void launchBotimShare(Activity activity, String appId, Map<String, Object> parameter) {
        String uid = (String) parameter.get("ttkUid");
        String title = (String) parameter.get("title");
        String description = (String) parameter.get("description");
        String imgUrl = (String) parameter.get("imgUrl");
        String link = (String) parameter.get("link");
        String template = (String) parameter.get("template");


        Intent intent = new Intent();
        StringBuffer sb = new StringBuffer();
        // uid, title, description and template are URL-encoded.
        sb.append(AppInfo.getDecodedTarget() + "/share?");
        // appId and the package name are appended as given, and any empty optional field is left
        // out of the query entirely.
        sb.append("appId=" + appId);
        sb.append("&packageName=" + activity.getPackageName());
        if (!TextUtils.isEmpty(uid)) {
            sb.append("&uid=" + Uri.encode(uid));
        }
        if (!TextUtils.isEmpty(title)) {
            sb.append("&title=" + Uri.encode(title));
        }
        if (!TextUtils.isEmpty(description)) {
            sb.append("&description=" + Uri.encode(description));
        }
        if (!TextUtils.isEmpty(template)) {
            sb.append("&template=" + Uri.encode(template));
        }
        // With appId "a", package "p" and only a title "Hi there", the data becomes the decoded
        // target plus "/share?appId=a&packageName=p&title=Hi%20there".
        intent.setData(Uri.parse(sb.toString()));
        // The new-task flag lets the share screen start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // imgUrl and link travel as intent extras rather than in the URI, so they are not encoded
        // and may be null.
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("link", link);

        // Checking the PackageManager first avoids the ActivityNotFoundException that
        // startActivity would throw when nothing can handle the URI.
        if (canResolveIntent(activity, intent)) {
            activity.startActivity(intent);
            EventReporter eventReporter = new EventReporter();
            LoginPrefs prefs = new LoginPrefs();
            // The share event is reported with channel "client" and type "Notice" as soon as the
            // activity starts; the outcome of the share itself is not known here.
            eventReporter.reportShare(prefs.getUserId(), "client", "Notice");
        } else {
            TGameSDK.share(null);
        }
    }

    /**
     * Fetches the Botim friend list with the stored token and passes the result and list to the
     * callback. The list is non-null only on SUCCEED.
     */
    public void getBotimFriends(final TGBotimFriendsCallback callback) {
        final LoginPrefs prefs = new LoginPrefs();
        // The request is sent only when the stored login type is 7 or no callback is given;
        // otherwise the caller gets NO_PERMISSION_TO_CAL_THIS_API and no network call is made.
        if (7 == prefs.getLoginType() || callback == null) {
            ApiClient client = new ApiClient();
            String url = Endpoints.getFriendsUrl();
            // No request parameters are sent; ApiClient adds the token itself.
            client.requestWithToken(url, null, new ApiClient.RequestCallback() {
                @Override
                public void requestFailure(TGResult errResult) {
                    if (callback != null) {
                        callback.onResult(errResult, null);
                    }
                }

                @Override
                public void requestSuccess(String responseEntity) {
                    // A body that cannot be parsed yields null here, and the caller gets
                    // DATA_EXCEPTIONS.
                    FriendsResponse response = FriendsResponse.parseResponse(responseEntity);
                    if (response == null){
                        if (callback != null) {
                            callback.onResult(TGResults.DATA_EXCEPTIONS, null);
                        }
                        return;
                    }
                    if (response.getCode() == 0) {
                        if (callback != null) {
                            List<TGBotimFriendInfo> friends = response.getFriends();
                            if (null != friends && friends.size() > 0) {
                                for (int i = 0; i < friends.size(); i++) {
                                    final TGBotimFriendInfo info = friends.get(i);
                                    final String photoUrl = info.getPhotoUrl();
                                    if (!TextUtils.isEmpty(photoUrl) && !photoUrl.contains("https://")) {
                                        info.setPhotoUrl(TGameSDK.getImgUrlPrefix() + photoUrl);
                                    }
                                    // The same object is written back, so the list is edited in
                                    // place.
                                    friends.set(i, info);
                                }
                            }
                            // An empty or null list is passed on as it is, still with SUCCEED.
                            callback.onResult(TGResults.SUCCEED, friends);
                        }
                    } else if (response.getCode() == 922) {//clear token
                        // Resetting the login type to -1 means later calls that check for type 7
                        // are refused until the user logs in again. The same five fields are
                        // cleared for codes 922, 924 and 921.
                        prefs.setUserId("");
                        prefs.setExpireTime(-1L);
                        prefs.setAccessToken("");
                        prefs.setRefreshToken("");
                        prefs.setLoginType(-1);
                        // For 922 the SDK's login-expired hook runs before the caller hears
                        // UNAUTHORIZE.
                        TGameSDK.loginExpired();
                        if (callback != null) {
                            callback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (response.getCode() == 924) {//号被顶
                        prefs.setUserId("");
                        prefs.setExpireTime(-1L);
                        prefs.setAccessToken("");
                        prefs.setRefreshToken("");
                        prefs.setLoginType(-1);
                        // 924 also yields UNAUTHORIZE but calls the account-kicked hook instead.
                        TGameSDK.accountKickedCallback();
                        if (callback != null) {
                            callback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (response.getCode() == 921) {
                        prefs.setUserId("");
                        prefs.setExpireTime(-1L);
                        prefs.setAccessToken("");
                        prefs.setRefreshToken("");
                        prefs.setLoginType(-1);
                        String message = response.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            // Backslashes are stripped before parsing, so a message such as
                            // {\"reason\":\"x\",\"expired\":5} becomes {"reason":"x","expired":5}
                            // and is passed to forbiddenCallback(5, "x").
                            message = message.replace("\\", "");
                            JSONObject jobj = null;
                            try {
                                jobj = new JSONObject(message);
                                String reason = null;
                                if (jobj.has("reason")) {
                                    reason = jobj.getString("reason");
                                }
                                // A missing key leaves reason null or expired 0, and
                                // forbiddenCallback still runs with those defaults.
                                long expired = 0;
                                if (jobj.has("expired")) {
                                    expired = jobj.getLong("expired");
                                }
                                TGameSDK.forbiddenCallback(expired, reason);
                            } catch (JSONException e) {
                                Logger.logDebug("forbiddenCallback==JSONException=====" + e);
                                e.printStackTrace();
                            }
                        }

                        // The caller receives FORBIDDEN whether or not the message could be
                        // parsed.
                        if (callback != null) {
                            callback.onResult(TGResults.FORBIDDEN, null);
                        }
                    } else {
                        if (callback != null) {
                            // Any other nonzero code is passed through with the server's code and
                            // message.
                            callback.onResult(TGResults.CUSTOM(response.getCode(), response.getMessage()), null);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API, null);
            }
        }
    }

    /**
     * Works like getBotimFriends, with the same gate and error handling, but hits the
     * playing-friends endpoint and leaves photo URLs untouched.
     */
    public void getBotimPlayingFriends(final TGBotimPlayingFriendsCallback callback) {
        final LoginPrefs prefs = new LoginPrefs();
        if (7 == prefs.getLoginType() || callback == null) {
            ApiClient client = new ApiClient();
            String url = Endpoints.getPlayingFriendsUrl();
            client.requestWithToken(url, null, new ApiClient.RequestCallback() {
                @Override
                public void requestFailure(TGResult errResult) {
                    if (callback != null) {
                        callback.onResult(errResult, null);
                    }
                }

                @Override
                public void requestSuccess(String responseEntity) {
                    PlayingFriendsResponse response = PlayingFriendsResponse.parseResponse(responseEntity);
                    if (response == null){
                        if (callback != null) {
                            callback.onResult(TGResults.DATA_EXCEPTIONS, null);
                        }
                        return;
                    }
                    if (response.getCode() == 0) {
                        if (callback != null) {
                            List<TGBotimPlayingFriendInfo> friends = response.getFriends();
                            // Unlike getBotimFriends, an empty list is reported as SUCCEED with
                            // null, so callers must handle a null list on success.
                            if (null != friends && friends.size() > 0) {
                                callback.onResult(TGResults.SUCCEED, friends);
                            } else {
                                callback.onResult(TGResults.SUCCEED, null);
                            }
                        }
                    } else if (response.getCode() == 922) {//clear token
                        // The same reset as for the friend list: the session is cleared, the
                        // login-expired hook runs, and UNAUTHORIZE is returned.
                        prefs.setUserId("");
                        prefs.setExpireTime(-1L);
                        prefs.setAccessToken("");
                        prefs.setRefreshToken("");
                        prefs.setLoginType(-1);
                        TGameSDK.loginExpired();
                        if (callback != null) {
                            callback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (response.getCode() == 924) {//号被顶
                        prefs.setUserId("");
                        prefs.setExpireTime(-1L);
                        prefs.setAccessToken("");
                        prefs.setRefreshToken("");
                        prefs.setLoginType(-1);
                        TGameSDK.accountKickedCallback();
                        if (callback != null) {
                            callback.onResult(TGResults.UNAUTHORIZE, null);
                        }
                    } else if (response.getCode() == 921) {
                        prefs.setUserId("");
                        prefs.setExpireTime(-1L);
                        prefs.setAccessToken("");
                        prefs.setRefreshToken("");
                        prefs.setLoginType(-1);
                        // The 921 message is parsed exactly as in getBotimFriends.
                        String message = response.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            message = message.replace("\\", "");
                            JSONObject jobj = null;
                            try {
                                jobj = new JSONObject(message);
                                String reason = null;
                                if (jobj.has("reason")) {
                                    reason = jobj.getString("reason");
                                }
                                long expired = 0;
                                if (jobj.has("expired")) {
                                    expired = jobj.getLong("expired");
                                }
                                TGameSDK.forbiddenCallback(expired, reason);
                            } catch (JSONException e) {
                                Logger.logDebug("forbiddenCallback==JSONException=====" + e);
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onResult(TGResults.FORBIDDEN, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(TGResults.CUSTOM(response.getCode(), response.getMessage()), null);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API, null);
            }
        }
    }

    /**
     * Validates a BotimObject and posts it to the share endpoint. Every rejection reports to the
     * callback and returns without a network call.
     */
    public void share(ShareObject shareObject, final TGResultCallback callback) {
        LoginPrefs prefs = new LoginPrefs();
        // The gate matches the friend calls: a caller with a callback but login type other than 7
        // is refused, and the request goes ahead when the callback is null.
        if (7 != prefs.getLoginType() && callback != null) {
            callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API);
            return;
        }

        if (shareObject == null) {
            if (callback != null) {
                callback.onResult(TGResults.SHARE_FAILED);
            }
            return;
        }
        final Map<String, Object> parameter = new HashMap<>();
        String channel = "";
        // Fields are checked in the order uid, title, text, image URL. The first empty one stops
        // processing with SHARE_FAILED, so later fields are not read.
        if (shareObject instanceof BotimObject) {
            channel = "botim";
            BotimObject botimObject = (BotimObject) shareObject;
            String uid = botimObject.getUid();
            if (TextUtils.isEmpty(uid)) {
                if (callback != null) {
                    callback.onResult(TGResults.SHARE_FAILED);
                }
                return;
            } else {
                // uid is stored under the key "ttkUid", the key launchBotimShare also reads.
                parameter.put("ttkUid", botimObject.getUid());
            }
            String title = botimObject.getTitle();
            if (TextUtils.isEmpty(title)) {
                if (callback != null) {
                    callback.onResult(TGResults.SHARE_FAILED);
                }
                return;
            } else {
                parameter.put("title", botimObject.getTitle());
            }
            String desc = botimObject.getText();
            if (TextUtils.isEmpty(desc)){
                if (callback != null) {
                    callback.onResult(TGResults.SHARE_FAILED);
                }
                return;
            }else {
                parameter.put("description", botimObject.getText());
            }

            String imgUrl = botimObject.getImgUrl();
            if (TextUtils.isEmpty(imgUrl)){
                if (callback != null) {
                    callback.onResult(TGResults.SHARE_FAILED);
                }
                return;
            }else {
                parameter.put("imgUrl", botimObject.getImgUrl());
            }
            // The link always uses share type 1, and the template is "invite". Because
            // sendShareRequest labels only "register" as an Invite, these shares are reported as
            // "Notice".
            parameter.put("link", buildShareLink(1));
            parameter.put("template", "invite");

            sendShareRequest(channel,parameter, callback);
        }else {
            if (callback != null) {
                callback.onResult(TGResults.NOT_SUPPORTED_SHARE_TYPE);
            }
        }
    }

    /**
     * Posts the parameter map to the share endpoint with the token and turns the response code
     * into a TGResults value, using the same code handling as the friend calls.
     */
    public void sendShareRequest(final String channel, final Map<String, Object> parameter, final TGResultCallback resultCallback) {
        ApiClient client = new ApiClient();
        String url = Endpoints.getShareUrl();
        client.requestWithToken(url, parameter, new ApiClient.RequestCallback() {
            @Override
            public void requestSuccess(String responseEntity) {
                BaseResponse response = BaseResponse.fromJson(responseEntity);
                // A template of exactly "register" reports type "Invite", and any other value,
                // including the "invite" set by share, reports "Notice".
                String type = "register".equals(parameter.get("template")) ? "Invite" : "Notice";
                EventReporter eventReporter = new EventReporter();
                // The event is reported before the response is checked, so a malformed or error
                // response is still counted as a share.
                eventReporter.reportShare(new LoginPrefs().getUserId(), channel, type);
                if (response == null){
                    if (resultCallback != null) {
                        resultCallback.onResult(TGResults.DATA_EXCEPTIONS);
                    }
                    return;
                }
                // This LoginPrefs instance is the one cleared below for the session-ending codes.
                LoginPrefs prefs = new LoginPrefs();
                if (response.getCode() == 0) {
                    if (resultCallback != null) {
                        resultCallback.onResult(TGResults.SUCCEED);
                    }
                } else if (response.getCode() == 922) {//clear token
                    prefs.setUserId("");
                    prefs.setExpireTime(-1L);
                    prefs.setAccessToken("");
                    prefs.setRefreshToken("");
                    prefs.setLoginType(-1);
                    TGameSDK.loginExpired();
                    if (resultCallback != null) {
                        resultCallback.onResult(TGResults.UNAUTHORIZE);
                    }
                } else if (response.getCode() == 924) {//号被顶
                    prefs.setUserId("");
                    prefs.setExpireTime(-1L);
                    prefs.setAccessToken("");
                    prefs.setRefreshToken("");
                    prefs.setLoginType(-1);
                    TGameSDK.accountKickedCallback();
                    if (resultCallback != null) {
                        resultCallback.onResult(TGResults.UNAUTHORIZE);
                    }
                } else if (response.getCode() == 921) {
                    prefs.setUserId("");
                    prefs.setExpireTime(-1L);
                    prefs.setAccessToken("");
                    prefs.setRefreshToken("");
                    prefs.setLoginType(-1);
                    String message = response.getMessage();
                    if (!TextUtils.isEmpty(message)){
                        message = message.replace("\\", "");
                        JSONObject jobj = null;
                        try {
                            jobj = new JSONObject(message);
                            String reason = null;
                            if (jobj.has("reason")) {
                                reason = jobj.getString("reason");
                            }
                            long expired = 0;
                            if (jobj.has("expired")) {
                                expired = jobj.getLong("expired");
                            }
                            TGameSDK.forbiddenCallback(expired, reason);
                        } catch (JSONException e) {
                            Logger.logDebug("forbiddenCallback==JSONException=====" + e);
                            e.printStackTrace();
                        }
                    }

                    if (resultCallback != null) {
                        resultCallback.onResult(TGResults.FORBIDDEN);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onResult(TGResults.CUSTOM(response.getCode(), response.getMessage()));
                    }
                }
            }

            @Override
            public void requestFailure(TGResult errResult) {
                if (resultCallback != null) {
                    resultCallback.onResult(errResult);
                }
            }
        });
    }

    /**
     * Routes a share by its object type. A NoticeObject is aimed at the Botim share screen, an
     * InviteObject is checked only for login type, and an ImageObject goes through a system
     * chooser.
     */
    public void shareObject(Activity activity, String appId, ShareObject shareObject, TGResultCallback callback) {

        // A null object is a PARAMETER_ERROR here, whereas share answers the same case with
        // SHARE_FAILED.
        if (shareObject == null) {
            if (callback != null) {
                callback.onResult(TGResults.PARAMETER_ERROR);
            }
            return;
        }
        final Map<String, Object> parameter = new HashMap<>();
        // The login type comes from TGameSDK.getLoginType(), not from LoginPrefs as in the other
        // methods.
        int loginType = TGameSDK.getLoginType();
        // noticeObject必须是botim的分享
        if (shareObject instanceof NoticeObject) {
            // Notice shares require the Botim login type 7; Invite shares require type 2.
            if (loginType != 7) {
                if (callback != null) {
                    callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API);
                }
                return;
            }
            if (callback != null) {//暂时不支持
                callback.onResult(TGResults.NOT_SUPPORTED_SHARE_TYPE);
                return;
            }
            NoticeObject noticeObject = (NoticeObject) shareObject;
            String uid = noticeObject.getUid();
            // Here uid is optional and is left out of the map when empty, unlike in share.
            if (!TextUtils.isEmpty(uid)) {
                parameter.put("ttkUid", noticeObject.getUid());
            }
            String title = noticeObject.getTitle();
            // An empty title, text or image URL returns silently, since this point is reached only
            // when callback is null.
            if (TextUtils.isEmpty(title)) {
                return;
            } else {
                parameter.put("title", noticeObject.getTitle());
            }
            String desc = noticeObject.getText();
            if (TextUtils.isEmpty(desc)) {
                return;
            } else {
                parameter.put("description", noticeObject.getText());
            }

            String imgUrl = noticeObject.getImgUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                return;
            } else {
                parameter.put("imgUrl", noticeObject.getImgUrl());
            }
            parameter.put("link", buildShareLink(1));
            parameter.put("template", "invite");

            // The map is handed to launchBotimShare instead of the server, so no response code is
            // handled on this path.
            launchBotimShare(activity, appId, parameter);
        }else if (shareObject instanceof InviteObject){
            if (loginType != 2) {
                if (callback != null) {
                    callback.onResult(TGResults.NO_PERMISSION_TO_CAL_THIS_API);
                }
                return;
            }
            if (callback != null) {//暂时不支持
                callback.onResult(TGResults.NOT_SUPPORTED_SHARE_TYPE);
                return;
            }
        } else if (shareObject instanceof ImageObject) {
            ImageObject imageObject = (ImageObject) shareObject;
            Uri imageUri = imageObject.getUri();
            // A null URI fails with SHARE_FAILED and reports no event.
            if (imageUri == null) {
                if (callback != null) {
                    callback.onResult(TGResults.SHARE_FAILED);
                }
            } else {
                // ACTION_SEND with type image/png, limited to the package from AppInfo, so the
                // chooser only offers that app's targets.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.setPackage(AppInfo.getAppPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);

                if (canResolveIntent(activity, intent)) {
                    // SUCCEED is reported once the chooser starts, using request code 1, not when
                    // the user finishes sharing.
                    activity.startActivityForResult(Intent.createChooser(intent, ""), 1);
                    if (callback != null) {
                        callback.onResult(TGResults.SUCCEED);
                    }
                } else {
                    // UNKNOWN means no activity in the target package accepts the image.
                    if (callback != null) {
                        callback.onResult(TGResults.UNKNOWN);
                    }
                }
                // The "ShowOff" event is reported whether or not the chooser could be started.
                EventReporter eventReporter = new EventReporter();
                LoginPrefs prefs = new LoginPrefs();
                eventReporter.reportShare(prefs.getUserId(), "botim", "ShowOff");
            }
        }
    }

    /**
     * Joins the host, web path, game id, user id and share type. For example, with game id g, user
     * id u1 and type 1 the result is host + path + "g/u1?shareType=1". After the session has been
     * cleared the user id is empty, giving "g/?shareType=1".
     */
    public String buildShareLink(int shareType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Endpoints.getWwwHost())
                .append(Endpoints.getWebPath())
                .append(TGameSDK.mGameId)
                .append("/")
                .append(new LoginPrefs().getUserId())
                .append("?shareType=")
                .append(shareType);
        String result = stringBuilder.toString();
        Logger.logDebug("link=======》" + result);
        return result;
    }


    /**
     * Returns true when at least one activity matches the intent, with flags 0, in the activity's
     * PackageManager. Callers use it before starting an activity so they can report an error
     * instead of crashing.
     */
    public static boolean canResolveIntent(Activity activity, Intent intent) {
        List<ResolveInfo> resolveInfo =
                activity.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo.size() > 0;
    }
}
