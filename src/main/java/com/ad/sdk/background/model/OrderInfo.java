package com.ad.sdk.background.model;

/**
 * An order the server created: its order token and the store product to buy.
 */
public class OrderInfo {
    private final int orderToken;
    private final String productId;

    public OrderInfo(int orderToken, String productId) {
        this.orderToken = orderToken;
        this.productId = productId;
    }

    public int getOrderToken() {
        return orderToken;
    }

    public String getProductId() {
        return productId;
    }
}
