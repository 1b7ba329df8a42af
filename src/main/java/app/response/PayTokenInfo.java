/*
 * Holds the orderId, orderRef and tokenUrl that PayTokenResponse reads from a reply's data object;
 * a field stays null when its key was absent.
 */
package app.response;

public class PayTokenInfo {
    public String orderId;  // 订单号
    public String orderRef;
    public String tokenUrl;

    // Getters 和 Setters
    public String getOrderId() {
        return orderId;
    }

    public String getOrderRef() {
        return orderRef;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderRef(String orderRef) {
        this.orderRef = orderRef;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }
}
