package yyds.request;

import java.util.Map;

/**
 * The form fields of a yyds.client.ApiClient post and whether it is signed with the stored access
 * token.
 */
public class RequestBodyBuilder {

    public Map<String, String> params;
    public boolean withToken;

    /**
     * params may be null for a request without fields of its own. withToken true sends the
     * request through ApiClient.requestWithToken, false through requestWithAdId.
     */
    public static RequestBodyBuilder build(Map<String, String> params, boolean withToken) {
        RequestBodyBuilder body = new RequestBodyBuilder();
        body.params = params;
        body.withToken = withToken;
        return body;
    }
}
