package yyds.network;

import ai.infinity.game.api.TGameSDK;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import common.util.RandomDigits;

/* signature-related operations */
public class RequestSigner {

    /**
     * Adds appId, a 10-digit nonce, a millisecond timestamp and, if given, accessToken to params,
     * modifying the caller's map, and then signs. The signature input is the keys in sorted order
     * joined as "k=v" with "&", followed directly by the app secret, e.g.
     * "appId=A&nonce=N&timestamp=T" + secret.
     */
    public static FormBody.Builder buildSignedForm(Map<String, Object> params, String accessToken) {
        if (params == null) {
            params = new HashMap<>(); // 参数为空时新建
        }

        params.put("appId", TGameSDK.mAppId);

        String nonce = RandomDigits.generateDigits(10);
        params.put("nonce", nonce);
        params.put("timestamp",  currentTimestamp());

        // Add accessToken if provided/present
        if(!TextUtils.isEmpty(accessToken)){
            params.put("accessToken" , accessToken);
        }

        StringBuffer sb = new StringBuffer();
        Object[] arr = params.keySet().toArray();
        Arrays.sort(arr);

        for (int i = 0; i < arr.length; i++) {
            if (sb.length() != 0) {
                sb.append("&");
            }
            sb.append(arr[i]);
            sb.append("=");
            // Values are appended through String.valueOf, so a null value is signed as "null".
            sb.append(params.get(arr[i]));
        }

        sb.append(TGameSDK.mAppSecret);
        // signature is added only after signing, so it never takes part in its own input.
        params.put("signature", SignUtil.sign(sb.toString()));

        FormBody.Builder builder = new FormBody.Builder();
        // Form fields follow the map's iteration order, not the sorted order. The signature does
        // not depend on the field order in the body.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }

        return builder;
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long currentTimestamp() {
        return (new Date()).getTime();
    }
}
