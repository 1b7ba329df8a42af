/*
 * Serializable bean describing one payment order, as passed to TGOrderCallback and TGPayCallback.
 * Each field is filled by its setter and read back by its getter unchanged, with no validation or
 * conversion, so amounts and times stay strings the caller must parse. toString prints every field
 * for logging.
 */
package ai.infinity.game.api.bean.pay;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes previously serialized instances fail to deserialize.
 */
public class OrderInfo implements Serializable {

    /**
     * 订单id,即平台订单id
     */
    private String orderId;
    /**
     * 参考订单号
     */
    private String orderRef;

    /**
     * 沙箱或生产环境
     */
    private String env;

    /**
     * 商品SKU
     */
    private String sku;

    /**
     * 订单金额
     */
    private String amount;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 完成时间
     */
    private String payTime;

    /**
     * 取消时间
     */
    private String cancelTime;

    /**
     * 订单状态
     */
    private String status;

    /**
     * 货币代码，例如：”USD”
     */
    private String currency;

    /**
     * 是否已校验过
     */
    private int checked;

    /**
     * tokenUrl, desc and cpOrderId are plain strings with no rules attached, and cpOrderId is kept
     * apart from orderId and orderRef, so three order identifiers can coexist.
     */
    private String tokenUrl;

    private String desc;

    private String cpOrderId;

    public String getAmount() {
        return amount;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    /**
     * Returns 0, the int default, when setChecked was never called.
     */
    public int getChecked() {
        return checked;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getEnv() {
        return env;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderRef() {
        return orderRef;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getSku() {
        return sku;
    }

    public String getStatus() {
        return status;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderRef(String orderRef) {
        this.orderRef = orderRef;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    /**
     * String fields are wrapped in single quotes and checked is printed bare, so a null shows as
     * 'null', the same as the text "null". For example, setting only orderId "A1" gives
     * OrderInfo{orderId='A1', orderRef='null', ...}. tokenUrl is printed in full.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", orderRef='" + orderRef + '\'' +
                ", env='" + env + '\'' +
                ", sku='" + sku + '\'' +
                ", amount='" + amount + '\'' +
                ", createTime='" + createTime + '\'' +
                ", payTime='" + payTime + '\'' +
                ", cancelTime='" + cancelTime + '\'' +
                ", status='" + status + '\'' +
                ", currency='" + currency + '\'' +
                ", checked=" + checked +
                ", tokenUrl='" + tokenUrl + '\'' +
                ", desc='" + desc + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                '}';
    }
}
