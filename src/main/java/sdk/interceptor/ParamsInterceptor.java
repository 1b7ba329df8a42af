/*
 * OkHttp interceptor that adds fixed headers to every request and, for form-encoded bodies only,
 * extra form fields. headers and params are plain HashMaps held by the instance and read on each
 * intercept call, with values turned into strings by String.valueOf.
 */
package sdk.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {
    public Map<String, Object> headers;
    public Map<String, Object> params;

    public ParamsInterceptor() {
        headers = new HashMap<>();
        params = new HashMap<>();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.method(request.method(), request.body());
        if (headers.size() > 0) {
            Set<String> keys = headers.keySet();//返回此映射中包含的键的 Set 视图
            //遍历并使用
            for (String key : keys) {
                // header() replaces any existing header of the same name instead of adding a
                // second one.
                requestBuilder.header(key, String.valueOf(headers.get(key)));
            }
        }

        if (params.size() > 0) {
            RequestBody body = request.body();
            // Only a FormBody is rebuilt; other bodies, or requests with no body, keep their
            // content, and params is ignored for them.
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                FormBody.Builder formBuilder = new FormBody.Builder();
                Set<String> keyEntry = params.keySet();
                // The interceptor's params are added first, then the request's own fields, so a
                // key present in both appears twice, with the param value first.
                for (String key : keyEntry) {
                    formBuilder.addEncoded(key, String.valueOf(params.get(key)));
                }
                for (int i = 0; i < formBody.size(); i++) {
                    formBuilder.addEncoded(formBody.name(i), formBody.value(i));
                }
                requestBuilder.method(request.method(), formBuilder.build());
            }

        }
        return chain.proceed(requestBuilder.build());
    }

    private Map getHeaders() {
        return headers;
    }

    /**
     * Builder exposes only addHeaders, so an interceptor built through it has an empty params map
     * unless the public field is filled directly.
     */
    public static class Builder {

        public ParamsInterceptor interceptor;

        public Builder() {
            interceptor = new ParamsInterceptor();

        }

        public ParamsInterceptor build() {
            return interceptor;
        }

        public Builder addHeaders(Map<String, String> headers) {
            interceptor.getHeaders().putAll(headers);
            return this;
        }
    }
}
