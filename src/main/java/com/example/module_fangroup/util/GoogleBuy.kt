/*
 * Connects a Google Play billing helper to FanViewModel. Each purchase the callback reports goes
 * to verifyGooglePurchase with pendingOrderId, and then the caller is told through back.
 * pendingOrderId is shared object state: success, cancel and failure all reset it to empty.
 */
package com.example.module_fangroup.util

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.GoogleBuyFan
import com.quararen.googlepay.GooglePlayBillingHelper
import com.quararen.googlepay.GooglePlayCallBack
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil

object GoogleBuy {

    /**
     * Empty until something assigns it; this object only reads and clears it.
     */
    var pendingOrderId = ""

    fun initBillingHelper(
        activity: Activity,
        fanGroupViewModel: FanViewModel,
        back: (state: GoogleState) -> Unit = {}
    ): GooglePlayBillingHelper? {

        // Captured by the callback, which may fire before the constructor returns
        var helper: GooglePlayBillingHelper? = null

        helper = GooglePlayBillingHelper(
            activity,
            GoogleBuyFan.billingConfig(),
            object : GooglePlayCallBack {
                override fun a() {
                    //支付连接成功
                    back.invoke(GoogleState.PAY_CONNECT)
                }

                // Verifies each purchase with its first sku and the literal "0". PAY_SUCCESS then
                // fires once for the whole list, even if the list is empty.
                override fun a(models: List<Purchase>) {
                    models.forEach {
                        fanGroupViewModel.verifyGooglePurchase(
                            it.originalJson,
                            it.skus[0],
                            it.signature,
                            pendingOrderId,
                            "0"
                        )
                        helper?.a(it)
                    }

                    // Cleared after the loop rather than inside it, so every purchase in one list
                    // is verified with the same order id.
                    pendingOrderId = ""

                    back.invoke(GoogleState.PAY_SUCCESS)

                    ToastUtil.c(activity, "支付成功")

                    helper?.b()

                }

                override fun b() {
                    pendingOrderId = ""
                    //支付取消
                    ToastUtil.c(activity, "支付取消")
                    helper?.b()
                }

                // The failure code i is only logged. As with cancel, back is not invoked.
                override fun a(i: Int) {
                    pendingOrderId = ""
                    LogUtil.e("支付失败--> $i")
                    helper?.b()
                }

                // Each purchase goes to helper.a without verification, and pendingOrderId is left
                // unchanged.
                override fun b(purchases: List<Purchase>) {
                    purchases.forEach {
                        helper?.a(it)
                    }
                }

                override fun c() {

                }

                override fun d() {

                }
            })
        return helper
    }

    /**
     * Cancel and failure have no state here, so the caller's lambda never sees them.
     */
    enum class GoogleState {
        PAY_SUCCESS, // 支付完毕
        PAY_CONNECT // 支付连接成功
    }
}
