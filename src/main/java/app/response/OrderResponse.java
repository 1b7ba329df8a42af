/*
 * Turns the JSON text of an order reply into an OrderResponse carrying an OrderInfo. fromJson
 * reads code and msg, then hands the data object to parseOrderInfo, which copies each present key
 * through the matching setter. Every key except checked is read as a string; checked is read as an
 * int.
 */
package app.response;

import ai.infinity.game.api.bean.pay.OrderInfo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;

public class OrderResponse extends BaseResponse {


    /**
     * Null when data is absent or parseOrderInfo returned null.
     */
    public OrderInfo orderInfo;

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public static OrderInfo parseOrderInfo(JSONObject token) {
        if (token != null) {
            try {
                // Every field is optional, so an empty data object yields an OrderInfo on which no
                // setter was called.
                OrderInfo tokenInfo = new OrderInfo();

                if (token.has("orderId")) {
                    tokenInfo.setOrderId(token.getString("orderId"));
                }

                if (token.has("orderRef")) {
                    tokenInfo.setOrderRef(token.getString("orderRef"));
                }

                if (token.has("env")) {
                    tokenInfo.setEnv(token.getString("env"));
                }

                if (token.has("sku")) {
                    tokenInfo.setSku(token.getString("sku"));
                }

                if (token.has("amount")) {
                    tokenInfo.setAmount(token.getString("amount"));
                }

                if (token.has("createTime")) {
                    tokenInfo.setCreateTime(token.getString("createTime"));
                }

                if (token.has("payTime")) {
                    tokenInfo.setPayTime(token.getString("payTime"));
                }

                if (token.has("cancelTime")) {
                    tokenInfo.setCancelTime(token.getString("cancelTime"));
                }

                if (token.has("status")) {
                    tokenInfo.setStatus(token.getString("status"));
                }

                if (token.has("currency")) {
                    tokenInfo.setCurrency(token.getString("currency"));
                }

                if (token.has("checked")) {
                    // getInt throws when checked is not numeric, so the catch discards the whole
                    // OrderInfo, including the fields read above.
                    tokenInfo.setChecked(token.getInt("checked"));
                }

                if (token.has("tokenUrl")) {
                    tokenInfo.setTokenUrl(token.getString("tokenUrl"));
                }

                if (token.has("cpOrderId")) {
                    tokenInfo.setCpOrderId(token.getString("cpOrderId"));
                }

                return tokenInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    public static OrderResponse fromJson(String jsonResponse) {
        // Null or empty text yields null, and so does text that fails to parse as a JSON object.
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                OrderResponse response = new OrderResponse();

                // 解析code
                if (jsonObject.has("code")) {
                    // A non-numeric code also throws here and makes the whole result null.
                    response.setCode(jsonObject.getInt("code"));
                }

                if (jsonObject.has("msg")) {
                    response.setMsg(jsonObject.getString("msg"));
                }

                if (jsonObject.has("data")) {
                    // A failure in parseOrderInfo only leaves orderInfo unset. A data value that
                    // is not an object, by contrast, throws here and makes the whole result null.
                    JSONObject data = jsonObject.getJSONObject("data");
                    OrderInfo orderInfo = parseOrderInfo(data);
                    if (orderInfo != null) {
                        response.setOrderInfo(orderInfo);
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
