package yyds.http;

/**
 * Per-request options handed to a ResponseCallback. The callers use the defaults.
 */
public class RequestConfig {
}
