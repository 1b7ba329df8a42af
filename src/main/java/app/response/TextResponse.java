/*
 * Turns the JSON text of a reply whose data is a single value into a TextResponse: fromJson reads
 * code and msg and stores data as text.
 */
package app.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;

public class TextResponse extends BaseResponse {

    /**
     * Stays null when the reply has no data key.
     */
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public static TextResponse fromJson(String jsonResponse) {
        // Null or empty input, or text that is not a JSON object, gives null instead of a
        // response.
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                TextResponse response = new TextResponse();

                // 解析code
                if (jsonObject.has("code")) {
                    response.setCode(jsonObject.getInt("code"));
                }

                if (jsonObject.has("msg")) {
                    response.setMsg(jsonObject.getString("msg"));
                }

                if (jsonObject.has("data")) {
                    response.setText(jsonObject.getString("data"));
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
