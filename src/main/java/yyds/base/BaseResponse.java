package yyds.base;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope shared by every server response: {"code":0,"msg":"...","data":...}. Subclasses add
 * their own parsed data.
 */
public class BaseResponse {

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }

    /**
     * Reads code and msg only. Returns null for empty or unparsable input.
     */
    public static BaseResponse fromJson(String jsonResponse) {
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                BaseResponse response = new BaseResponse();

                if (jsonObject.has("code")) {
                    response.setCode(jsonObject.getInt("code"));
                }

                if (jsonObject.has("msg")) {
                    response.setMsg(jsonObject.getString("msg"));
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
