/*
 * Maps payment channels to string codes "1" to "6", with no constant for "5". getPaymentPlatform
 * returns the first constant whose code equals the given text, so "3" gives HUAWEI_PAY, while an
 * unknown code or null gives null. setPaymentType changes a shared constant and so affects later
 * lookups.
 */
package ai.infinity.game.sdk.pay;

/**
 * 支付渠道
 */

public enum TGPaymentPlatform {
    GOOGLE_PAY("1"),
    TTK_PAY("2"),
    HUAWEI_PAY("3"),
    PAY_BY("4"),

    XSOLLA_PAY("6");

    private String paymentType;

    TGPaymentPlatform(String payment) {
        this.paymentType = payment;
    }

    public static TGPaymentPlatform getPaymentPlatform(String payType) {
        TGPaymentPlatform[] platforms = values();
        int count = platforms.length;

        for(int i = 0; i < count; ++i) {
            TGPaymentPlatform item = platforms[i];
            if (item.getPaymentType().equals(payType)) {
                return item;
            }
        }

        return null;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
