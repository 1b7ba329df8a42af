// Stand-in for the Unity engine's player view: a plain View that logs each message sent to the game.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    /** Player settings; the stand-in has none, so every lookup takes its default. */
    public Bundle getSettings() {
        return settings;
    }

    public void resume() {
        Log.i("UnityPlayer", "resume");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i("UnityPlayer", "configurationChanged " + newConfig);
    }

    /** Hands a message for the game object to the host: logged under tag "UnitySendMessage" with the argument as text. */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("UnitySendMessage", arg);
    }
}
