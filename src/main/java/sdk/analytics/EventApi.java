/*
 * Talks to the game server for analytics and session upkeep. sendEvent posts an event name with
 * its properties to the event endpoint, and reportLoginStatus calls the heartbeat endpoint. Both
 * go through ApiClient.requestWithToken, turn the response into a BaseResponse and treat code 0 as
 * success. Results reach the caller only through the optional callbacks, which may be null.
 */
package sdk.analytics;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.callback.TGResultCallback;
import ai.infinity.game.api.callback.TrackEventCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import yyds.base.BaseResponse;
import yyds.network.ApiClient;
import yyds.network.Endpoints;
import common.util.Logger;

public class EventApi {
    /**
     * eventValues is serialized into one JSON string under "properties", so a map holding level=3
     * is sent as the text {"level":3}; with null eventValues only "name" is sent.
     */
    public static void sendEvent(String eventTypeName, Map<String, Object> eventValues, TrackEventCallback trackEventCallback) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("name", eventTypeName);
        if (eventValues != null) {
            requestParams.put("properties", new JSONObject(eventValues).toString());
        }
        new ApiClient().requestWithToken(Endpoints.getEventUpUrl(), requestParams, new ApiClient.RequestCallback() {
            @Override
            public void requestSuccess(String response) {
                BaseResponse baseResponse = BaseResponse.fromJson(response);
                // A nonzero code passes the server's msg to onTrackFailed, while transport
                // failures below pass the result's debug message instead.
                if (baseResponse.getCode() == 0) {
                    Logger.logInfo("trackEvent==> Success   eventTypeName:" + eventTypeName);
                    if (trackEventCallback != null) {
                        trackEventCallback.onTrackSuccess();
                    }
                } else {
                    Logger.logInfo("trackEvent==> Failed   eventTypeName:" + eventTypeName);
                    if (trackEventCallback != null) {
                        trackEventCallback.onTrackFailed(baseResponse.getMsg());
                    }
                }
            }

            @Override
            public void requestFailure(TGResult result) {
                Logger.logInfo("trackEvent==> Failed  eventTypeName:" + eventTypeName + "  ===msg:" + result.getDebugMessage());
                if (trackEventCallback != null) {
                    trackEventCallback.onTrackFailed(result.getDebugMessage());
                }
            }
        });
    }

    public static void reportLoginStatus(final TGResultCallback resultCallback) {
        // When the login type is -1 the method returns without making a request, and
        // resultCallback is never called.
        if (TGameSDK.getLoginType() == -1) {
            return;
        }
        // The heartbeat request passes no parameters of its own.
        new ApiClient().requestWithToken(Endpoints.getHeartKeepUrl(), null, new ApiClient.RequestCallback() {
            @Override
            public void requestSuccess(String response) {
                BaseResponse baseResponse = BaseResponse.fromJson(response);
                // Code 0 reports SUCCEED; other codes report the server's code and message.
                if (baseResponse.getCode() == 0) {
                    if (resultCallback != null) {
                        resultCallback.onResult(TGResults.SUCCEED);
                    }
                } else if (resultCallback != null) {
                    resultCallback.onResult(TGResults.CUSTOM(baseResponse.getCode(), baseResponse.getMessage()));
                }
            }

            @Override
            public void requestFailure(TGResult result) {
                if (resultCallback != null) {
                    // Transport failures pass the ApiClient result on unchanged.
                    resultCallback.onResult(result);
                }
            }
        });
    }
}
