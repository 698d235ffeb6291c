/*
 * Holds one bid price as the string it was given.
 */
package com.renberix.sdk.models;

public class BidPrice {
    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
