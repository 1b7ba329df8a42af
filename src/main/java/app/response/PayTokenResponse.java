/*
 * Turns the JSON text of a reply into a PayTokenResponse. fromJson reads code and msg, then passes
 * the data object to parseTokenInfo, which copies orderRef, orderId and tokenUrl into a
 * PayTokenInfo when each key is present.
 */
package app.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;

public class PayTokenResponse extends BaseResponse {

    /**
     * Null when data is missing or parseTokenInfo returned null.
     */
    public PayTokenInfo tokenInfo;

    public void setTokenInfo(PayTokenInfo token) {
        this.tokenInfo = token;
    }

    public PayTokenInfo getTokenInfo() {
        return tokenInfo;
    }

    /**
     * Returns null for a null object or when a read throws. An empty object yields a PayTokenInfo
     * with all fields null.
     */
    public static PayTokenInfo parseTokenInfo(JSONObject token) {
        if (token != null) {
            try {
                PayTokenInfo tokenInfo = new PayTokenInfo();

                if (token.has("orderRef")) {
                    tokenInfo.setOrderRef(token.getString("orderRef"));
                }

                if (token.has("orderId")) {
                    tokenInfo.setOrderId(token.getString("orderId"));
                }

                if (token.has("tokenUrl")) {
                    tokenInfo.setTokenUrl(token.getString("tokenUrl"));
                }

                return tokenInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    public static PayTokenResponse fromJson(String jsonResponse) {
        // Null or empty text, or text that is not a JSON object, yields null.
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                PayTokenResponse response = new PayTokenResponse();

                // 解析code
                if (jsonObject.has("code")) {
                    response.setCode(jsonObject.getInt("code"));
                }

                if (jsonObject.has("msg")) {
                    response.setMsg(jsonObject.getString("msg"));
                }

                if (jsonObject.has("data")) {
                    // A data value that is not an object throws here and makes the whole result
                    // null.
                    JSONObject data = jsonObject.getJSONObject("data");
                    PayTokenInfo tokenInfo = parseTokenInfo(data);
                    if (tokenInfo != null) {
                        response.setTokenInfo(tokenInfo);
                    }
                }

                return response;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

}
