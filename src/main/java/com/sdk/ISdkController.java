/*
 * Contract an SDK integration implements so the host activity can drive it. It receives the
 * activity and a Unity sender, mirrors activity lifecycle and system callbacks, may substitute the
 * base context, and takes Unity messages as parsed JSON objects, with performUnityMessage allowed
 * to throw.
 */
package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * 接入SDK方
 */
public interface ISdkController {

    void setUnitySender(ISendToUnity sender);

    void setMainActivity(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    Context getNewAttachBaseContext(Context newBase);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();

    /**
     * 获取是否跳过默认的调系统返回
     */
    boolean isShouldSkipBaseBackPressed();

    void onWindowFocusChanged(boolean hasFocus);

    void performUnityMessage(JSONObject inputJson) throws Exception;
}
