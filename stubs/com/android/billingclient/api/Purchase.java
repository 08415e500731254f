/* Stand-in for Play Billing's Purchase: the purchase JSON as the store sent it and its signature. */
package com.android.billingclient.api;

import com.google.gson.JsonParser;

import java.util.ArrayList;

public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(JsonParser.parseString(originalJson).getAsJsonObject().get("productId").getAsString());
        return skus;
    }
}
