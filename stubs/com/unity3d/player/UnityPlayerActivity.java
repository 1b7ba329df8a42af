// Stand-in for the Unity engine's player activity: an Activity holding the player view, which subclasses create.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
}
