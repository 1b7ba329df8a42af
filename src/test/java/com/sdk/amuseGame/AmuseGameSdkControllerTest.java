/*
 * Checks, by running the app in an AppHost, that launching sends Unity a successful init answer
 * and that unknown or incomplete Unity messages are answered with succ "false".
 */
package com.sdk.amuseGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import run.AppHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AmuseGameSdkControllerTest {

    @Test
    public void initResultReachesUnity() throws Exception {
        AppHost host = new AppHost().launch();
        // launch already waited for the init answer, so it is expected to be the first message
        // Unity received.
        JSONObject init = host.unity.get(0);
        assertEquals("init", init.getString("type"));
        assertEquals("true", init.getString("succ"));
    }

    @Test
    public void unknownAndMalformedMessagesAnswerFalse() throws Exception {
        AppHost host = new AppHost().launch();
        assertEquals("false", host.send("{\"type\":\"noSuchCall\"}").getString("succ"));
        // An orderQuery message with no fields other than its type counts as malformed.
        assertEquals("false", host.send("{\"type\":\"orderQuery\"}").getString("succ"));
    }
}
