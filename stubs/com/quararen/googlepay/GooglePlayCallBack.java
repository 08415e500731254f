/* Stand-in for the maker's Google Play billing wrapper: what the billing helper reports. */
package com.quararen.googlepay;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface GooglePlayCallBack {
    /** Connected to the store. */
    void a();

    /** Purchases paid. */
    void a(List<Purchase> purchases);

    /** Purchase cancelled. */
    void b();

    /** Purchase failed with a billing response code. */
    void a(int code);

    /** Purchases found still open (not consumed). */
    void b(List<Purchase> purchases);

    /** Connection lost. */
    void c();

    /** Nothing to restore. */
    void d();
}
