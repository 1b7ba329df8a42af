/*
 * Hosts the Unity player and relays between it and one SDK controller. The controller is built in
 * the constructor, so it already exists at attachBaseContext, which Android calls before onCreate.
 * onCreate then hands it this activity and a sender that turns SDK results into JSON and pushes
 * them to the Unity object "SDKMgr". Lifecycle, result, permission, focus and back-key events are
 * forwarded to the controller, most of them inside try/catch so an SDK throw is logged rather than
 * crashing the activity. Messages from Unity arrive as JSON strings in connectUnityToSDK, which
 * parses them for the controller and swaps the theme on the first one.
 */
package com.ixdetra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ixdetra.R;
import com.ixdetra.tool.DeviceMgr;
import com.sdk.CysSDKLog;
import com.sdk.ISdkController;
import com.sdk.ISendToUnity;
import com.sdk.amuseGame.AmuseGameSdkController;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * 与SDK建立的交互，均在此类中进行
 */
public class IxdeTraActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate and read back by connectUnityToSDK through getInstance; null until the first
     * onCreate runs.
     */
    private static IxdeTraActivity instance;
    private ISdkController sdkController;

    public static IxdeTraActivity getInstance() {
        return instance;
    }

    public ISdkController getSdkController() {
        return sdkController;
    }

    //游戏可视窗口的长宽
    private int width = 0;
    private int height = 0;
    private Bundle savedInstanceState;

    public IxdeTraActivity() {
        //将CysSDKAccessActivity对应的Controller声明
        //SDKController现阶段只对应amuseGame
        sdkController = new AmuseGameSdkController();
        isFirstConnectToSDK = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);

        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;
        instance = this;

        //全屏显示
        DeviceMgr.getInstance().setFullScreen(this);
        //屏幕常亮
        DeviceMgr.getInstance().setDeviceKeepScreenOn(this);

        // The controller gets the activity before its own onCreate below, which receives the same
        // saved state.
        sdkController.setMainActivity(this);

        try {
            // Both Send forms end in connectSDKToUnity: the two-argument form passes an empty
            // JSONObject, and both write "type" and "succ" (as the strings "true" or "false") into
            // the given object in place, so Send("login", true) yields JSON carrying type "login"
            // and succ "true".
            sdkController.setUnitySender(new ISendToUnity() {
                @Override
                public void Send(String type, boolean succ) {
                    Send(type, succ, new JSONObject());
                }

                @Override
                public void Send(String type, boolean succ, JSONObject object) {
                    try {
                        object.put("type", type);
                        object.put("succ", succ ? "true" : "false");
                    } catch (Exception e) {
                        CysSDKLog.Error("exception(UnitySender::Send): " + e.getMessage());
                    }
                    connectSDKToUnity(object.toString());
                }
            });

            sdkController.onCreate(savedInstanceState);
        } catch (Throwable e) {
            CysSDKLog.Error("throwable:" + e.getMessage());
        }

        // The Unity player is created after the controller's onCreate, so SDK setup runs first;
        // the "hide_status_bar" setting counts as true when absent.
        mUnityPlayer = new UnityPlayer(this);
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // getRealMetrics exists only from API 17 (4.2), so older devices fall back to resource
        // metrics, which can leave out system decoration; width and height end up as the display
        // size in pixels.
        if (DeviceMgr.getInstance().getDeviceAndroidSDKVersionCode()
                < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //如果版本不足4.2，用此方法获取高清宽高
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            //用此方法获取``超清``宽高
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }

        //获取合作方Key Hash
        try {
            String packageName = getApplicationContext().getPackageName();
            PackageInfo info = getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);

            // Each signing certificate is hashed with the "SHA" digest and logged Base64-encoded
            // under the tag "KeyHash:"; a missing package or digest leaves the loop without
            // logging and onCreate carries on.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {

        }

        // Set last in onCreate; connectUnityToSDK later switches to UnityThemeSelector_Logo1 on
        // the first Unity message.
        setTheme(R.style.UnityThemeSelector_Logo);
    }

    /**
     * Resumes the Unity player here rather than in onResume, then reports focus as gained, which
     * also reaches the controller through onWindowFocusChanged.
     */
    protected void onStart() {
        super.onStart();

        try {
            sdkController.onStart();
        } catch (Throwable e) {
            CysSDKLog.Error("onStart throwable:" + e.getMessage());
        }

        mUnityPlayer.resume();
        this.onWindowFocusChanged(true);
    }

    protected void onRestart() {
        super.onRestart();
        try {
            sdkController.onRestart();
        } catch (Throwable e) {
            CysSDKLog.Error("onRestart throwable:" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            sdkController.onResume();
        } catch (Throwable e) {
            CysSDKLog.Error("onResume throwable:" + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            sdkController.onPause();
        } catch (Throwable e) {
            CysSDKLog.Error("onPause throwable:" + e.getMessage());
        }
    }

    protected void onStop() {
        super.onStop();

        try {
            sdkController.onStop();
        } catch (Throwable e) {
            CysSDKLog.Error("onStop throwable:" + e.getMessage());
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            sdkController.onNewIntent(intent);
        } catch (Throwable e) {
            CysSDKLog.Error("onNewIntent throwable:" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // killProcess ends the whole app process, so the controller is torn down before it, and
        // the app exits whenever this activity is destroyed.
        try {
            sdkController.onDestroy();
        } catch (Throwable e) {
            CysSDKLog.Error("onDestroy throwable:" + e.getMessage());
        }

        System.gc();
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            sdkController.onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
            CysSDKLog.Error("onActivityResult throwable:" + e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unity is told first; this controller call has no try/catch, so an exception from it
        // propagates to the framework.
        mUnityPlayer.configurationChanged(newConfig);

        sdkController.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate; the context the controller returns, not newBase itself, becomes
        // this activity's base.
        Context resultContext = sdkController.getNewAttachBaseContext(newBase);
        super.attachBaseContext(resultContext);
    }


    /**
     * 配置授权回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdkController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass sees every key first; only BACK is forwarded to the controller, and false
        // is returned in every case, so the event is reported as not consumed.
        super.onKeyDown(keyCode, event);

        CysSDKLog.Info(String.format("key:%d, %s", keyCode, event.getCharacters()));

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                try {
                    sdkController.onBackPressed();
                } catch (Throwable e) {
                    CysSDKLog.Error("onKeyDown throwable:" + e.getMessage());
                }
                break;
        }

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        sdkController.onWindowFocusChanged(hasFocus);
    }

    //向unity发送sdk的回调
    public void connectSDKToUnity(String str) {
        // Delivers the JSON string to the Callback method of the Unity GameObject named "SDKMgr".
        UnityPlayer.UnitySendMessage("SDKMgr", "Callback", str);
    }

    //- unity to sdk --- //
    private boolean isFirstConnectToSDK = true;

    //unity与sdk建立联系
    public void connectUnityToSDK(String unityStr) {
        if (isFirstConnectToSDK) {
            isFirstConnectToSDK = false;
            //首次收到unity发送的消息时，切换主题
            setTheme(R.style.UnityThemeSelector_Logo1);
        }

        // Reads the controller through the static instance rather than this, so it relies on
        // onCreate having run; a parse failure or any exception from performUnityMessage is only
        // logged.
        ISdkController controller = IxdeTraActivity.getInstance().getSdkController();
        try {
            JSONObject inputJson = new JSONObject(unityStr);
            controller.performUnityMessage(inputJson);
        } catch (Exception e) {
            CysSDKLog.Error("exception(connectUnityToSDK catch): " + e.getMessage());
        }
    }

    public void init() {

    }
}
