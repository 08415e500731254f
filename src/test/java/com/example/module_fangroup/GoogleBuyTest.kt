/*
 * Exercises GoogleBuy's billing flow and RechargeHelper.pay under Robolectric. connect logs in
 * user 10001, sets the pending order, creates the billing helper with a callback that records each
 * GoogleState, and idles. The tests then drive the helper's callBack or purchase directly and
 * check the recorded states, the pending order and the server's fan group members.
 */
package com.example.module_fangroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.Purchase
import com.example.basebean.bean.RechargeType
import com.example.module_fangroup.dialog.FanGroupPayDialog
import com.example.module_fangroup.util.GoogleBuy
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.utils.RechargeHelper
import com.quararen.googlepay.GooglePlayBillingHelper
import com.talbevia.live.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import web.WebDialogFragment

@RunWith(RobolectricTestRunner::class)
class GoogleBuyTest : AppTest() {
    /**
     * Lazy, so the host activity and its view model are only built when a test first uses them.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }
    private val viewModel by lazy { ViewModelProvider(activity).get(FanViewModel::class.java) }
    private val states = mutableListOf<GoogleBuy.GoogleState>()

    private fun connect(orderId: String): GooglePlayBillingHelper {
        login(10001)
        // A paid answer is expected to be matched against this order id; every test expects it to
        // be empty once any answer has arrived.
        GoogleBuy.pendingOrderId = orderId
        val helper = GoogleBuy.initBillingHelper(activity, viewModel) { states += it }!!
        idle()
        return helper
    }

    /** What the store would send for a paid purchase; only a test may answer so. */
    private fun paid(token: String, sku: String = GoogleBuyFan.getSkuId()) =
        listOf(Purchase("""{"productId":"$sku","purchaseToken":"$token"}""", "signature"))

    private fun members(index: Int) = server.array("fanGroups")[index].asJsonObject["members"].asJsonArray

    @Test
    fun paidPurchaseIsVerifiedWithPendingOrderThenReported() {
        val helper = connect("20003")
        val purchases = paid("token-1")
        // After the paid purchase goes through callBack.a, the recorded states must be exactly
        // PAY_CONNECT then PAY_SUCCESS. The same purchases must be consumed, the helper ended, and
        // user 10001 added to the third group, the one for order 20003.
        helper.callBack.a(purchases)
        assertEquals("", GoogleBuy.pendingOrderId)
        assertEquals(listOf(GoogleBuy.GoogleState.PAY_CONNECT, GoogleBuy.GoogleState.PAY_SUCCESS), states)
        assertEquals(purchases, helper.consumed)
        assertTrue(helper.ended)
        until { members(2).size() == 1 }
        assertEquals(10001, members(2)[0].asJsonObject["uid"].asInt)
    }

    @Test
    fun cancelFailureAndUnpaidAnswerClearThePendingOrder() {
        val helper = connect("20003")
        // Both callBack.b and a purchase answered without payment must clear the pending order.
        // Neither adds a PAY_SUCCESS state or a group member.
        helper.callBack.b()
        assertEquals("", GoogleBuy.pendingOrderId)
        GoogleBuy.pendingOrderId = "20003"
        helper.purchase(GoogleBuyFan.getSkuId())
        idle()
        assertEquals("", GoogleBuy.pendingOrderId)
        assertEquals(listOf(GoogleBuy.GoogleState.PAY_CONNECT), states)
        assertEquals(0, members(2).size())
    }

    @Test
    fun serverRefusesReusedTokenWrongProductAndExpiredRenews() {
        val helper = connect("20002")
        // A paid token for order 20002 makes the second group's membership non-expired. Reusing
        // token-2 for another order is refused with 订单已处理, and a token for the coins product is
        // refused with 商品不符, so the third group stays empty.
        helper.callBack.a(paid("token-2"))
        until { !members(1)[0].asJsonObject["expired"].asBoolean }
        GoogleBuy.pendingOrderId = "20003"
        helper.callBack.a(paid("token-2"))
        until { ShadowToast.getTextOfLatestToast() == "订单已处理" }
        GoogleBuy.pendingOrderId = "20003"
        helper.callBack.a(paid("token-3", "coins"))
        until { ShadowToast.getTextOfLatestToast() == "商品不符" }
        assertEquals(0, members(2).size())
    }

    @Test
    fun payDialogForwardsTapAndRechargeOpensPayPage() {
        var tapped: DialogFragment? = null
        val pay = FanGroupPayDialog()
        pay.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                tapped = dialog
            }
        })
        pay.show(activity.supportFragmentManager, "pay")
        idle()
        // The pay button must hand the dialog itself to the default listener's positive click.
        pay.requireView().findViewById<android.view.View>(R.id.btn_pay).performClick()
        assertEquals(pay, tapped)

        // This must add one WebDialogFragment holding the pay page url with lang=cn. In its model,
        // the fourth argument, 2, comes back as liveRoomType and the fifth, 3, as buryType, and
        // RechargeService.type reads 1 afterwards.
        RechargeHelper.pay("20001", 1, RechargeType.COIN, 2, 3, activity.supportFragmentManager)
        idle()
        val web = activity.supportFragmentManager.fragments.filterIsInstance<WebDialogFragment>().single()
        val model = web.requireArguments().getSerializable("web_url_model") as WebTransportModel
        assertEquals(server.url("page/pay?lang=cn"), model.url)
        assertEquals(listOf("充值", true, "20001", 3, 2), listOf(model.title, model.isRecharge, model.auid, model.buryType, model.liveRoomType))
        assertEquals(1, RechargeService.type)
    }
}
