/*
 * Hands the intent it was started with to TGameSDK.botimAuthLogin, then finishes at once without
 * setting a content view.
 */
package ai.infinity.game.sdk.ui;

import ai.infinity.game.api.TGameSDK;

import android.app.Activity;
import android.os.Bundle;

/**
 * 登录 回调 Activity
 */
public class BotimLoginCallbackActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TGameSDK.botimAuthLogin(getIntent());
		finish();
	}
}
