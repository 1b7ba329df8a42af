/*
 * Turns the JSON text of a login reply into a LoginResponse holding a TGLoginInfo. fromJson reads
 * code and msg from the envelope and passes the data object to parseLoginInfo. parseLoginInfo
 * copies the user id, open id, tokens and expiry, and turns the login type name into a numeric
 * string. An absent key leaves the matching setter uncalled.
 */
package app.response;

import ai.infinity.game.sdk.bean.TGLoginInfo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;

public class LoginResponse extends BaseResponse {

    /**
     * Null when data is absent or parseLoginInfo failed.
     */
    public TGLoginInfo loginInfo;

    public void setLoginInfo(TGLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public TGLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static TGLoginInfo parseLoginInfo(JSONObject token) {
        if (token != null) {
            try {
                TGLoginInfo tokenInfo = new TGLoginInfo();
                if (token.has("userId")) {
                    tokenInfo.setUserId(token.getString("userId"));
                }
                if (token.has("thirdType")) {
                    // The match is exact and case-sensitive: "GUEST" becomes "1", but "guest" or
                    // any other unlisted name matches nothing, and thirdType stays unset.
                    String thirdType = token.getString("thirdType");

                    if ("GUEST".equals(thirdType)) {
                        tokenInfo.setThirdType("1");
                    } else if ("TOTOK".equals(thirdType)) {
                        tokenInfo.setThirdType("2");
                    } else if ("Google".equals(thirdType)) {
                        tokenInfo.setThirdType("3");
                    } else if ("FACEBOOK".equals(thirdType)) {
                        tokenInfo.setThirdType("4");
                    } else if ("TWITTER".equals(thirdType)) {
                        tokenInfo.setThirdType("5");
                    } else if ("HUAWEI".equals(thirdType)) {
                        tokenInfo.setThirdType("6");
                    } else if ("BOTIM".equals(thirdType)) {
                        tokenInfo.setThirdType("7");
                    }

                }
                if (token.has("openId")) {
                    tokenInfo.setOpenId(token.getString("openId"));
                }
                if (token.has("refreshToken")) {
                    tokenInfo.setRefreshToken(token.getString("refreshToken"));
                }
                // accessToken
                if (token.has("accessToken")) {
                    tokenInfo.setAccessToken(token.getString("accessToken"));
                }

                // accessExpire
                if (token.has("accessExpire")) {
                    // A non-numeric accessExpire makes getLong throw, so the catch returns null
                    // and the response carries no login info.
                    tokenInfo.setAccessExpire(token.getLong("accessExpire"));
                }

                return tokenInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    public static LoginResponse fromJson(String jsonResponse) {
        // Null or empty text, or text that is not a JSON object, yields null.
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                LoginResponse response = new LoginResponse();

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
                    // A data value that is not an object throws here and turns the whole result
                    // into null. A failing field inside parseLoginInfo only leaves loginInfo
                    // unset.
                    JSONObject data = jsonObject.getJSONObject("data");
                    TGLoginInfo loginInfo = parseLoginInfo(data);
                    if (loginInfo != null) {
                        response.setLoginInfo(loginInfo);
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
