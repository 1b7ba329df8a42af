/*
 * Applies window settings to a given activity and reports the device's SDK level, all through one
 * eagerly created shared instance.
 */
package com.ixdetra.tool;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 设备相关的设置
 */
public class DeviceMgr {
    private static final DeviceMgr instance = new DeviceMgr();

    public static DeviceMgr getInstance() {
        return instance;
    }

    //全屏显示
    public void setFullScreen(Activity activity) {
        // Passing the flag as both value and mask sets only the fullscreen bit and leaves every
        // other window flag as it was.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //屏幕常亮
    public void setDeviceKeepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public int getDeviceAndroidSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }
}
