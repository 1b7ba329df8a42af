package ai.infinity.game.api.bean.pay;

import java.io.Serializable;

/**
 * A product as offered for sale: its id, texts, price in currency units (not micros) and ISO
 * currency code. Serializable so that it travels in an Intent extra.
 */
public class TGSkuDetails implements Serializable {
    private String sku;
    private String title;
    private String description;
    private double price;
    private String currency;

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
