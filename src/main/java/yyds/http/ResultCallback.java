package yyds.http;

import ai.infinity.game.api.result.TGResults;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import yyds.base.BaseResponse;

/**
 * Receives the outcome of a yyds.client.ApiClient call. T is read from the type argument of the
 * subclass, e.g. new ResultCallback&lt;TGUserInfo&gt;() {...}, and the "data" of a code 0
 * response is bound to it.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(int code, String msg);

    /**
     * Handles a response body. Code 0 gives onSuccess with data bound to T (null when data is
     * absent). A non-zero code gives onFailure with the server's code and msg. A body that is not
     * a JSON envelope, or data that does not fit T, gives onFailure with DATA_EXCEPTIONS.
     */
    public void onResponse(String json) {
        BaseResponse response = BaseResponse.fromJson(json);
        if (response == null) {
            onFailure(TGResults.DATA_EXCEPTIONS.getResponseCode(), TGResults.DATA_EXCEPTIONS.getDebugMessage());
            return;
        }
        if (response.getCode() != 0) {
            onFailure(response.getCode(), response.getMsg());
            return;
        }
        T data;
        try {
            JsonElement element = JsonParser.parseString(json).getAsJsonObject().get("data");
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            data = new Gson().fromJson(element, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            onFailure(TGResults.DATA_EXCEPTIONS.getResponseCode(), TGResults.DATA_EXCEPTIONS.getDebugMessage());
            return;
        }
        onSuccess(data);
    }
}
