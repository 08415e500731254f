/*
 * Drives FanGroupActivity under Robolectric against AppTest's server. open logs a user in, builds
 * the activity and waits until the list has rows. The helpers click views inside list rows or
 * inside dialog fragments found by tag, each followed by idle so posted work runs. The tests
 * change the server's fanGroups data directly to set up later steps.
 */
package com.example.module_fangroup

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.example.module_fangroup.chat.GroupChatActivity
import com.example.module_fangroup.util.GoogleBuy
import com.galmeto.base.bean.LiveModel
import com.google.gson.JsonParser
import com.quararen.googlepay.GooglePlayBillingHelper
import com.talbevia.live.AppTest
import com.talbevia.live.activity.liveroom.ViewerLiveRoomActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FanGroupActivityTest : AppTest() {
    /**
     * login runs before the activity is built, so the first load already uses this user's groups.
     */
    private fun open(uid: Int): FanGroupActivity {
        login(uid)
        return Robolectric.buildActivity(FanGroupActivity::class.java).setup().get().also { until { it.adapter.data.isNotEmpty() } }
    }

    /**
     * Only rows that have been laid out have a view holder; the !! fails the test for a row that
     * is off screen or not yet bound.
     */
    private fun FanGroupActivity.click(row: Int, id: Int) {
        findViewById<RecyclerView>(R.id.recycleview_fansmodel).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }

    private fun FanGroupActivity.noData() = findViewById<View>(R.id.llNoData).visibility == View.VISIBLE

    private fun FanGroupActivity.tap(tag: String, id: Int) {
        (supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment).requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun listsGroupsPullRefreshesOfflineRoomToastsAndQuitLeavesPlaceholder() {
        val activity = open(10002)
        assertEquals(listOf("阿紫"), activity.adapter.data.map { (it as com.example.basebean.bean.FanModelBean).nickname })
        // Adding user 10002 to the third group on the server means the next load should list two
        // groups.
        server.array("fanGroups")[2].asJsonObject["members"].asJsonArray
            .add(JsonParser.parseString("""{"uid": 10002, "intimacy": 5, "expired": false, "done": [], "claimed": []}"""))
        val smart = activity.findViewById<View>(R.id.smart)
        // Synthesizes a downward drag on the refresh layout, from y 10 to 600 at x 50, so the
        // reload goes through the pull-to-refresh gesture.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
            .forEach { (action, y) -> smart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0)) }
        until { activity.adapter.data.size == 2 }
        activity.click(1, R.id.con_item)
        until { ShadowToast.getTextOfLatestToast() == "主播已下播" }
        // The loop index is 0 and then 1, so the two passes expect the list to drop to 1 group and
        // then to 0. Each pass quits the first row through the more button and both confirm
        // dialogs.
        repeat(2) {
            activity.click(0, R.id.img_more)
            activity.tap("goOutOneDialog", R.id.tv_goout)
            activity.tap("sureOut", R.id.tv_sure)
            until { activity.adapter.data.size == 1 - it }
        }
        until { activity.noData() }
    }

    @Test
    fun moreAndQuitTappedAgainWhileTheirDialogsAreAddedShowThemOnce() {
        val activity = open(10001)
        // Double taps on more and on the quit option must still end with one confirm that removes
        // exactly one of the two groups.
        repeat(2) { activity.click(0, R.id.img_more) }
        val goOut = (activity.supportFragmentManager.findFragmentByTag("goOutOneDialog") as androidx.fragment.app.DialogFragment).requireView()
        repeat(2) {
            goOut.findViewById<View>(R.id.tv_goout).performClick()
            idle()
        }
        activity.tap("sureOut", R.id.tv_sure)
        until { activity.adapter.data.size == 1 }
    }

    @Test
    fun rowOpensLiveRoomChatRowOpensGroupChatThatSends() {
        val activity = open(10001)
        activity.click(0, R.id.con_item)
        until { shadowOf(activity).peekNextStartedActivity() != null }
        val room = shadowOf(activity).nextStartedActivity
        assertEquals(ViewerLiveRoomActivity::class.java.name, room.component!!.className)
        assertEquals(20001, room.getParcelableExtra<LiveModel>("liveModel")!!.auid)

        activity.click(0, R.id.con_chatRoom)
        // Robolectric records started intents but does not launch them, so the recorded chat
        // intent is replayed into a freshly built GroupChatActivity.
        val chat = Robolectric.buildActivity(GroupChatActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rv_messages)
        until { list.adapter!!.itemCount == 2 }
        chat.findViewById<EditText>(R.id.et_message).setText("我来了")
        chat.findViewById<View>(R.id.btn_send).performClick()
        until { list.adapter!!.itemCount == 3 }
        assertEquals("我来了", server.array("fanGroups")[0].asJsonObject["messages"].asJsonArray[2].asJsonObject["text"].asString)

        // A chat for fan_20003, whose group user 10001 has not joined, refuses to send and shows
        // the join-first toast.
        val stranger = Intent().putExtra("conv_peer", "fan_20003").putExtra("auidname", "大橙")
        val other = Robolectric.buildActivity(GroupChatActivity::class.java, stranger).setup().get()
        other.findViewById<EditText>(R.id.et_message).setText("你好")
        other.findViewById<View>(R.id.btn_send).performClick()
        until { ShadowToast.getTextOfLatestToast() == "加入真爱团后才能发言" }
    }

    @Test
    fun buyStartsBillingThatAnswersUnpaidWithoutVerifying() {
        val activity = open(10001)
        activity.click(1, R.id.img_buy)
        // The buy tap must ask billing for the fan SKU once. The test helper then answers without
        // payment, so the pending order is cleared, no purchase token reaches the server and both
        // groups stay listed.
        assertEquals(listOf(GoogleBuyFan.getSkuId()), GooglePlayBillingHelper.last.asked)
        assertEquals("", GoogleBuy.pendingOrderId)
        assertEquals(0, server.array("fanPurchaseTokens").size())
        assertEquals(2, activity.adapter.data.size)
    }
}
