package yyds.client;

import ai.infinity.game.api.result.TGResult;

import java.util.HashMap;
import java.util.Map;

import yyds.http.ResultCallback;
import yyds.request.RequestBodyBuilder;

/**
 * A yyds.network.ApiClient bound to one URL, used as createService(url).post(body).prepare()
 * .subscribe(callback). Signing, token refresh and delivery on the main thread are those of
 * yyds.network.ApiClient.
 */
public class ApiClient extends yyds.network.ApiClient {

    public final String url;
    public RequestBodyBuilder body;
    public Map<String, Object> params;

    public ApiClient(String url) {
        this.url = url;
    }

    public ApiClient post(RequestBodyBuilder body) {
        this.body = body;
        return this;
    }

    /**
     * Copies the body's fields into a new form map. The network client adds adId, appId, nonce,
     * timestamp, accessToken and signature to this map, never to the caller's.
     */
    public ApiClient prepare() {
        params = new HashMap<>();
        if (body.params != null) {
            params.putAll(body.params);
        }
        return this;
    }

    /**
     * Sends the prepared request. The response body goes to callback.onResponse; a network or
     * HTTP failure goes to onFailure with the TGResult's code and message.
     */
    public <T> void subscribe(final ResultCallback<T> callback) {
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void requestSuccess(String data) {
                callback.onResponse(data);
            }

            @Override
            public void requestFailure(TGResult result) {
                callback.onFailure(result.getResponseCode(), result.getDebugMessage());
            }
        };
        if (body.withToken) {
            requestWithToken(url, params, requestCallback);
        } else {
            requestWithAdId(url, params, requestCallback);
        }
    }
}
