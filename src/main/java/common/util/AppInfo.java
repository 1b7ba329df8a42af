/*
 * Collects static helpers for app and device details. These cover package version and label
 * lookups, a persistent generated device id, token-expiry checks and time formatting. They also
 * build authorization URLs and fetch advertising and attribution identifiers. Lookups that can
 * fail catch the failure and return a fallback such as 0, "", false or null instead of throwing.
 * Several helpers read TGameSDK.application, so it must be set before they are called.
 * getOrCreateDeviceId relies on LoginPrefs to keep its id between runs.
 */
package common.util;

import ai.infinity.game.api.TGameSDK;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import yyds.network.Endpoints;
import yyds.callback.StringCallback;

public class AppInfo {
    // 获取apk的版本号 currentVersionCode
    public static int getVersionCode(Context context) {
        PackageInfo info = null;
        try {
            info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // On API 28 and later the long version code is cast to int, keeping only its low 32
            // bits, which hold versionCode; any major part in the upper bits is dropped. Returns 0
            // if the package cannot be found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            } else {
                return info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDebug(e.getMessage());
        }
        return 0;
    }

    // 获取版本号名称
    public static String getVersionName(Context context) {
        PackageInfo info = null;
        try {
            // Returns "" when the package lookup fails.
            info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDebug(e.getMessage());
            return "";
        }
        return info.versionName;
    }

    // 获取版本号名称加编号
    public static String getVersionLabel(Context context) {
        // E.g. name "2.1.0" and code 57 give "2.1.0(57)"; if the package lookup fails, both
        // fallbacks combine into "(0)".
        return getVersionName(context) + "(" + getVersionCode(context) + ")";
    }

    public static int getPlatformId() {
        return 1;
    }

    public static String getSdkVersion() {
        return "1.4.3";
    }

    /**
     * Decodes a fixed Base64 constant on each call; new String uses the platform default charset.
     */
    public static String getDecodedIdentifier() {
        return new String(Base64.decode("YWkudG90b2suY2hhdA==".getBytes(), Base64.DEFAULT));
    }

    public static String getDecodedTarget() {
        return new String(Base64.decode("dG90b2s6Ly90b3Rva2dhbWU=".getBytes(), Base64.DEFAULT));
    }

    public static String getOrCreateDeviceId(){
        // An empty or missing stored id triggers a new random UUID, which is saved so later calls
        // return the same value. If the preferences could not be opened, the save does nothing and
        // each call returns a fresh UUID. clearLoginData does not reset this id.
        LoginPrefs loginPrefs = new LoginPrefs();
        String deviceId = loginPrefs.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            loginPrefs.setDeviceId(deviceId);
        }

        return deviceId;
    }

    /**
     * 判断日期是否过期
     */
    public static boolean isExpired(long timestamp){
        // Treats the timestamp as epoch milliseconds and compares it with now; a time equal to or
        // before now counts as expired, e.g. now minus 1 gives true and now plus 1000 gives false.
        Date date = new Date();
        Date tokenTime = new Date(timestamp);

        long result = tokenTime.getTime() - date.getTime();
        if(result <= 0){
            return true;
        }else{
            return false;
        }
    }

    public static int lastFiveDigits(long timestamp) {
        // Takes the last five decimal characters, e.g. 1712345678901 gives "78901" and so 78901;
        // leading zeros vanish, so a value ending in 00042 gives 42. The number needs at least
        // five characters, or substring throws StringIndexOutOfBoundsException.
        String digits = String.valueOf(timestamp);
        return Integer.valueOf(digits.substring(digits.length() -5, digits.length()));
    }

    public static String getAppLabel(Context context) {
        PackageManager packageManager     = context.getPackageManager();
        try
        {
            PackageInfo packageInfo   = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Reads the application's label resource id and resolves it through this context's
            // resources; returns "" when the package lookup fails.
            int labelRes    = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     *
     * @return app package name for open app
     */
    public static String getAppPackageName() {
        // An Endpoints.env of 0 selects the first package name; any other value selects the one
        // with the .beta suffix.
        return Endpoints.env == 0
                ? "im.thebot.messenger"
                : "im.thebot.messenger.beta";
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without a lookup; a NameNotFoundException leaves
        // packageInfo null, which also yields false.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    public static boolean isActivityInvalid(Activity activity) {
        // isDestroyed exists only from API 17, hence the version guard; below that, only null and
        // finishing are checked.
        return activity == null || activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static String getAppsFlyerUid() {
        String afUid = "";
        try {
            // Any exception from the AppsFlyer SDK is caught, so the result is "" rather than an
            // error.
            afUid = AppsFlyerLib.getInstance().getAppsFlyerUID(TGameSDK.application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return afUid;
    }

    public static String formatTime(long times) {
        Date date = new Date();
        date.setTime(times);

        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        // Output uses the default time zone, e.g. 0 in UTC gives "1970-01-01 00:00:00".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static String buildAuthUrl(String clientId, String state, String redirectUri) {
        String resultUrl = null;
        try {
            // Everything after the base URL is percent-encoded as one query value, and state and
            // redirectUri are encoded twice. E.g. state "a b" first becomes "a+b", then
            // "&state=a+b" becomes "%26state%3Da%2Bb". Returns null only if UTF-8 encoding is
            // unsupported.
            resultUrl = getBaseUrl() + URLEncoder.encode("me.botim.open.authorizer/grant.html", "UTF-8");
            resultUrl += URLEncoder.encode("#!?client_id=" + clientId, "UTF-8");
            resultUrl += URLEncoder.encode("&scope=userInfo,sendMsg,userFriends", "UTF-8");
            resultUrl += URLEncoder.encode("&state=" + URLEncoder.encode(state, "UTF-8"), "UTF-8");
            resultUrl += URLEncoder.encode("&redirect_uri=" + URLEncoder.encode(redirectUri, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return resultUrl;
    }

    public static String getBaseUrl() {
        // Ends with an open query parameter that buildAuthUrl fills with its encoded value.
        return "https://botim.me/mp/b/?app=";
    }

    public static String buildRedirectUri(Activity activity) {
        return "bimgame://" + activity.getPackageName() + "/grant";
    }

    public static String getAndroidId() {
        String androidId = Settings.System.getString(TGameSDK.application.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Returns "" instead of null when the setting is missing.
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }

    public static void fetchAdvertisingId(StringCallback callback) {
        // A one-element array lets the worker Runnable write the id back, since captured locals
        // must be effectively final. It starts as "" so every fallback path reports an empty id.
        final String[] ids = {""};
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(TGameSDK.application)
                    == ConnectionResult.SUCCESS) {

                // 在后台线程读取广告id，结果回到主线程
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(TGameSDK.application);
                            ids[0] = adInfo.getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Posting from finally means the callback runs on the main thread even
                            // when the lookup throws, in which case it receives "".
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.logDebug(ids[0]);
                                    if (callback != null) {
                                        callback.onResult(ids[0]);
                                    }
                                }
                            });
                        }
                    }
                });
                // shutdown refuses new tasks but lets the queued lookup finish, after which the
                // single worker thread ends; each call creates its own executor.
                executor.shutdown();
            } else {
                // Without Play services, or if the availability check throws, the callback fires
                // synchronously on the caller's thread with "".
                if (callback != null) {
                    callback.onResult(ids[0]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(ids[0]);
            }
        }
    }

    public static String readMetaData(Context context, String packagName, String key) {
        // An empty package name, a missing package, an absent meta-data bundle and an absent key
        // all return "". Any other value is converted with toString, so an integer entry 5 returns
        // "5".
        if (TextUtils.isEmpty(packagName)) {
            return "";
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packagName,
                    PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
