/*
 * Robolectric tests of the main screen, run against the fake server that AppTest exposes as
 * server. Tests edit server.data or server.array before or between steps, so one fixture gives
 * different answers. launch logs in as a uid, builds and resumes MainActivity, pops the first
 * intent it starts, and hands until the condition that rooms and unread state have arrived. Tests
 * then tap views, read what MainActivity exposes (viewModel, the rotate animator), and check
 * started intents, dialogs and toasts; one test launches twice to see what the second launch of
 * the same user leaves out.
 */
package com.talbevia.live.activity.main

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.galmeto.base.bean.EnterRoomModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.env.WebUrlConfig
import com.talbevia.live.AppTest
import com.talbevia.live.R
import com.talbevia.live.activity.liveroom.ViewerLiveRoomActivity
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.FirstPushDialog
import com.talbevia.live.dialog.SignDialog
import com.tencent.rtmp.ui.TXCloudVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import web.WebActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * The account is logged in before the activity is built, because the screen reads it: uid
     * 10001 later shows up as push alias "10001" and as "ID: 10001" on the Me tab.
     */
    private fun launch(uid: Int): MainActivity {
        login(uid)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Popping this intent means each later nextStartedActivity read sees only what a tap
        // started, and a null there means nothing was started.
        shadowOf(activity).nextStartedActivity // the system's permission screen
        // Both the list and the unread LiveData are awaited because tests check the room count and
        // the unread dot right after launch.
        until { rooms(activity).adapter!!.itemCount > 0 && activity.viewModel.unReadMsgLiveData().value != null }
        return activity
    }

    private fun rooms(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.rvLive)

    /**
     * Searches only the activity's own fragment manager and gives the first fragment of that
     * class, or null. A dialog shown from inside a fragment sits in that fragment's child manager,
     * which is why the first-push test reaches there directly.
     */
    private fun dialog(activity: MainActivity, cls: Class<out DialogFragment>) =
        activity.supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) }

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id)

    @Test
    fun mainScreenShowsRoomsAndMeTabAndGoesToBackOnBack() {
        val activity = launch(10001)
        assertEquals("10001", JPushInterface.alias)
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        assertEquals(listOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"), asked)
        assertEquals(2, rooms(activity).adapter!!.itemCount)
        // #ff4444 marks the selected tab and #bcbcbc the other, so after tapping Me the two labels
        // swap colours and the pager moves to page 1.
        assertEquals(Color.parseColor("#ff4444"), text(activity, R.id.tvHome).currentTextColor)
        activity.findViewById<View>(R.id.llMe).performClick()
        idle()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.mainPager).currentItem)
        assertEquals(Color.parseColor("#ff4444"), text(activity, R.id.tvMe).currentTextColor)
        assertEquals(Color.parseColor("#bcbcbc"), text(activity, R.id.tvHome).currentTextColor)
        assertEquals("小鹿", text(activity, R.id.tvMeNickname).text)
        assertEquals("ID: 10001", text(activity, R.id.tvMeId).text)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun refreshStateTapSpinsUntilTheListAnswersAndMeTabStopsIt() {
        // Appends four copies of the first room with auid 30000 to 30003 (i runs 0 to 3), so the
        // list is long enough to scroll 600 pixels. deepCopy keeps addProperty from changing the
        // original room.
        repeat(4) { i -> server.array("liveRooms").add(server.array("liveRooms")[0].asJsonObject.deepCopy().apply { addProperty("auid", 30000 + i) }) }
        val activity = launch(10001)
        rooms(activity).scrollBy(0, 600)
        idle()
        // Once scrolled, the home tab reads 刷新 and its icon is rotating. A tap spins it until the
        // list answers, after which the icon is back at 0 degrees and the label reads 直播.
        assertEquals("刷新", text(activity, R.id.tvHome).text)
        assertTrue(activity.isRotating())
        activity.findViewById<View>(R.id.llHome).performClick()
        assertTrue(activity.getRotateAnimator()!!.isRunning)
        until { !activity.getRotateAnimator()!!.isRunning }
        assertEquals(0f, activity.findViewById<ImageView>(R.id.ivHome).rotation)
        assertEquals("直播", text(activity, R.id.tvHome).text)
        rooms(activity).scrollBy(0, 600)
        idle()
        activity.findViewById<View>(R.id.llHome).performClick()
        activity.findViewById<View>(R.id.llMe).performClick()
        assertFalse(activity.getRotateAnimator()!!.isRunning)
    }

    @Test
    fun dialogsFollowTheServerOncePerDay() {
        val activity = launch(10001)
        until { dialog(activity, SignDialog::class.java) != null && dialog(activity, ActiveDialog::class.java) != null }
        // getShownDialogs collects every dialog shown during the test, and exactly one of them
        // must be an AlertDialog: the update prompt.
        val update = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertEquals("发现新版本 1.0.1", shadowOf(update).title)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vUnReadMsg).visibility)
        assertNull(dialog(activity, WebViewDailog::class.java))

        // After versionCode is lowered to 100, the count of shown AlertDialogs must stay at the
        // one from the first launch. So the second launch adds no update prompt, and it also shows
        // neither the sign dialog nor the active dialog.
        server.data.getAsJsonObject("appVersion").addProperty("versionCode", 100)
        val again = launch(10001)
        // The seven-day reward data is awaited first, so the null checks below run after that data
        // has come in and cannot pass merely by running early.
        until { again.viewModel.sevenDayRewardLiveData().value != null }
        assertNull(dialog(again, SignDialog::class.java))
        assertNull(dialog(again, ActiveDialog::class.java))
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().size)
    }

    @Test
    fun luckyDrawLoginShowsLuckyPageAndNoUnreadDot() {
        val activity = launch(10002)
        val lucky = dialog(activity, WebViewDailog::class.java)!!
        assertEquals(WebUrlConfig.LUCKY_TOAST, shadowOf(lucky.requireView().findViewById<android.webkit.WebView>(R.id.dialogWeb)).lastLoadedUrl)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vUnReadMsg).visibility)
    }

    @Test
    fun middleButtonOpensWebPageOrCustomerService() {
        val activity = launch(10001)
        val middle = activity.findViewById<View>(R.id.middleWebView)
        // Waits for the view's tag to hold the image address served for the button before tapping
        // it.
        until { middle.tag == server.url("files/middle_button.webp") }
        // Each tap must start WebActivity; the helper waits for that intent and returns the
        // WebTransportModel carried under web_url_model.
        fun tapOpens(): WebTransportModel {
            middle.performClick()
            var next: android.content.Intent? = null
            until { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
            assertEquals(WebActivity::class.java.name, next!!.component!!.className)
            return next!!.getSerializableExtra("web_url_model") as WebTransportModel
        }
        assertEquals(server.url("page/guide?lang=cn"), tapOpens().url)
        // With an empty title the button falls back to customer service, titled 官方客服. Once the
        // server is stopped, the service page still opens, and its address carries the uid and a
        // percent-encoded name.
        server.data.getAsJsonObject("middleButton").addProperty("title", "")
        assertEquals("官方客服", tapOpens().title)
        server.stop()
        assertTrue(tapOpens().url!!.contains("/page/service?uid=10001&name=%E5%B0%8F%E9%B9%BF"))
    }

    @Test
    fun firstPushEntersTheRoomAndTheViewerPlaysIt() {
        val activity = launch(10001)
        rooms(activity).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivLiveCover).performClick()
        idle()
        // The first-push dialog is added by the first fragment, so it is found in that fragment's
        // child manager, where it must be the only fragment.
        val push = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments.single() as FirstPushDialog
        push.requireView().findViewById<View>(R.id.tvPushEnter).performClick()
        var next: android.content.Intent? = null
        until { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(2, (next!!.getSerializableExtra("entenModel") as EnterRoomModel).viewers)
        val viewer = Robolectric.buildActivity(ViewerLiveRoomActivity::class.java, next).setup().get()
        assertEquals("阿紫", viewer.findViewById<TextView>(R.id.tvAnchorName).text)
        assertEquals(server.url("live/stream/20001.flv"), viewer.player.playUrl)
        assertEquals("正在播放 " + server.url("live/stream/20001.flv"), viewer.findViewById<TXCloudVideoView>(R.id.videoView).text)

        // Room 20003 is entered by calling the dialog callback directly. The answer must toast
        // 主播已下播 and start nothing; the null next intent proves this only because the viewer intent
        // was already popped above.
        val ended = LiveModel().apply { auid = 20003 }
        activity.onDialogPositiveClick(FirstPushDialog.newInstance(ended), ended)
        until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("主播已下播", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
