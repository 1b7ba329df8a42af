/*
 * Turns the JSON text of a token reply into an AuthResponse. fromJson reads the envelope's code
 * and msg, then hands the data object to parseTokenInfo and keeps the TimedRecord it returns. Each
 * field is copied only when its key is present.
 */
package app.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;

public class AuthResponse extends BaseResponse {

    /**
     * Set only by fromJson, when data is an object that parseTokenInfo could read; otherwise it
     * stays null.
     */
    public TimedRecord tokenInfo;

    public void setTokenInfo(TimedRecord token) {
        this.tokenInfo = token;
    }

    public TimedRecord getTokenInfo() {
        return tokenInfo;
    }

    /**
     * Reads accessToken, accessExpire, refreshToken and userId into a TimedRecord, which
     * TokenRefreshInterceptor and AuthManager read back.
     */
    public static TimedRecord parseTokenInfo(JSONObject token) {
        if (token != null) {
            try {
                TimedRecord tokenInfo = new TimedRecord();

                // accessToken
                if (token.has("accessToken")) {
                    tokenInfo.setAccessToken(token.getString("accessToken"));
                }

                // accessExpire
                if (token.has("accessExpire")) {
                    // getLong throws when accessExpire is not numeric, and the catch then returns
                    // null, dropping the fields already read.
                    tokenInfo.setAccessExpire(token.getLong("accessExpire"));
                }

                // refreshToken
                if (token.has("refreshToken")) {
                    tokenInfo.setRefreshToken(token.getString("refreshToken"));
                }

                // userId
                if (token.has("userId")) {
                    tokenInfo.setUserId(token.getString("userId"));
                }

                return tokenInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    public static AuthResponse fromJson(String jsonResponse) {
        // Null or empty text gives null without parsing. Text that is not a JSON object gives null
        // through the catch.
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                AuthResponse response = new AuthResponse();

                // 解析code
                if (jsonObject.has("code")) {
                    response.setCode(jsonObject.getInt("code"));
                }

                // 解析msg
                if (jsonObject.has("msg")) {
                    response.setMsg(jsonObject.getString("msg"));
                }

                // 解析data
                if (jsonObject.has("data")) {
                    // getJSONObject throws when data is a string or JSON null, so the whole
                    // response becomes null even though code and msg were read. A failure inside
                    // parseTokenInfo instead keeps the response, with no token info.
                    JSONObject data = jsonObject.getJSONObject("data");
                    TimedRecord tokenInfo = parseTokenInfo(data);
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
