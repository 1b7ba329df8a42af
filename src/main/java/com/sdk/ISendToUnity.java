/*
 * Channel through which SDK results reach Unity, tagged by a type string.
 */
package com.sdk;

import org.json.JSONObject;

/**
 * 向Unity发送SDK的回调
 */
public interface ISendToUnity {

    void Send(String type, boolean succ);

    void Send(String type, boolean succ, JSONObject object);
}
