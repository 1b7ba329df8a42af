/*
 * Single-method callback that prepareRequest uses to receive the advertising id, or null.
 */
package yyds.callback;

/* 接口处理 */
public interface StringCallback {
    void onResult(String result);
}
