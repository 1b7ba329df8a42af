package yyds.request;

import yyds.http.RequestConfig;
import yyds.http.ResultCallback;

/**
 * A ResultCallback that carries the RequestConfig of its request.
 */
public abstract class ResponseCallback<T> extends ResultCallback<T> {

    public final RequestConfig config;

    public ResponseCallback(RequestConfig config) {
        this.config = config;
    }
}
