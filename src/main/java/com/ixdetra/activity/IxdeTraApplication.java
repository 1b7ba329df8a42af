/*
 * Sets up process-wide logging. onCreate logs startup, looks up this package's info with metadata
 * and logs any failure, then chains a default uncaught-exception handler. attachBaseContext logs
 * and catches anything the base call throws, so such a throw cannot abort startup.
 */
package com.ixdetra.activity;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.sdk.CysSDKLog;

public class IxdeTraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CysSDKLog.Info("Application::onCreate");

        {
            try {
                getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (Exception e) {
                CysSDKLog.Error("exception(Application::onCreate):" + e.getMessage());
            }
        }

        // Uncaught exceptions are logged as warnings, then handed to the previous default handler,
        // so the usual crash handling still runs.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // previous is captured before the handler is replaced so the chain is kept; if no earlier
        // handler existed, the exception is only logged.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, final Throwable e) {
                CysSDKLog.Warnning("uncaughterException: " + Log.getStackTraceString(e));
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
                return;
            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        CysSDKLog.Info("attachBaseContext");
        try {
            super.attachBaseContext(base);
        } catch (Throwable e) {
            CysSDKLog.Error("Application::attachBaseContext throwable: " + e.getMessage());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onTerminate() {
        super.onTerminate();
    }
}
