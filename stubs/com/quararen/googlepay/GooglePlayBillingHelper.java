/*
 * Stand-in for the maker's Google Play billing wrapper. There is no store here: the helper
 * connects (a() on the main thread, after the constructor has returned), then every purchase
 * answers UNPAID: a(BILLING_UNAVAILABLE) for a product it sells, a(ITEM_UNAVAILABLE) for any
 * other. It records what it was asked (last helper, asked products, consumed purchases, ended).
 * Only test code may answer a purchase as paid, by calling the callback itself as the store would.
 */
package com.quararen.googlepay;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.quararen.ut.MainThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayBillingHelper {
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;
    public static GooglePlayBillingHelper last;
    public final List<String> products;
    public final GooglePlayCallBack callBack;
    public final List<String> asked = new ArrayList<>();
    public final List<Purchase> consumed = new ArrayList<>();
    public boolean ended;

    public GooglePlayBillingHelper(Activity activity, List<String> products, GooglePlayCallBack callBack) {
        this.products = products;
        this.callBack = callBack;
        last = this;
        MainThreadHelper.post(callBack::a);
    }

    public void purchase(String sku) {
        asked.add(sku);
        MainThreadHelper.post(() -> callBack.a(products.contains(sku) ? BILLING_UNAVAILABLE : ITEM_UNAVAILABLE));
    }

    public void startPay(String sku) {
        purchase(sku);
    }

    /** Consumes a paid purchase. */
    public void a(Purchase purchase) {
        consumed.add(purchase);
    }

    /** Ends the connection. */
    public void b() {
        ended = true;
    }

    public void release() {
        b();
    }
}
