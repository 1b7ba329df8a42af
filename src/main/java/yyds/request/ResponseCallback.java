package yyds.request;

import yyds.http.RequestConfig;
import yyds.http.ResultCallback;

/**
 * A ResultCallback made with the RequestConfig of its request.
 */
public abstract class ResponseCallback<T> extends ResultCallback<T> {

    public ResponseCallback(RequestConfig config) {
    }
}
