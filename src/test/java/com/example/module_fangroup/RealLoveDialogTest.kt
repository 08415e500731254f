/*
 * Tests RealLoveDialog under Robolectric against AppTest's server, always as user 10001 on a fresh
 * host activity. sheet shows the dialog for one liver id and waits for it to close or fill its
 * progress text. goals waits until the GroupGoalFragment list has three rows laid out. As the
 * assertions show, liver 20001 is a joined and ranked group, 20002 an expired one and 20003 one
 * not joined.
 */
package com.example.module_fangroup

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.example.basebean.bean.FanData
import com.example.module_fangroup.dialog.RealLoveDialog
import com.example.module_fangroup.fragment.GroupGoalFragment
import com.example.module_fangroup.util.GoogleBuy
import com.quararen.googlepay.GooglePlayBillingHelper
import com.talbevia.live.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import web.WebDialogFragment

@RunWith(RobolectricTestRunner::class)
class RealLoveDialogTest : AppTest() {
    private lateinit var activity: FragmentActivity

    private fun sheet(liverId: String, showCharge: Boolean = false): RealLoveDialog {
        login(10001)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = RealLoveDialog.newInstance(liverId, showCharge)
        dialog.show(activity.supportFragmentManager, "realLove")
        // The showCharge form closes itself, so isAdded turning false also ends the wait;
        // otherwise a non-empty progress text marks the first load as done.
        until { !dialog.isAdded || dialog.view?.let { text(it, R.id.tv_process).isNotEmpty() } == true }
        return dialog
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun shown(dialog: DialogFragment, id: Int) = dialog.requireView().findViewById<View>(id).visibility == View.VISIBLE

    /**
     * The sheet and the goal fragment open their dialogs on their own child managers, so the
     * lookup by tag happens there.
     */
    private fun androidx.fragment.app.Fragment.child(tag: String) = childFragmentManager.findFragmentByTag(tag) as DialogFragment

    private fun loaded(ranking: DialogFragment) =
        until { ranking.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_ranking)?.adapter?.itemCount == 2 }

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun memberSeesHeaderJoinedCardRankingAndExitsGroup() {
        val dialog = sheet("20001")
        val view = dialog.requireView()
        // For liver 20001 the header reads rank 1 followed by two spaces, level 3, 1160 of 3000,
        // and 40 experience still needed.
        assertEquals(listOf("阿紫", "1  ", "Lv.3", "1160/3000", "升级还需40经验"),
            listOf(R.id.tv_who, R.id.tv_ranknum, R.id.tv_grade, R.id.tv_process, R.id.tv_havexperience).map { text(view, it) })
        assertTrue(shown(dialog, R.id.include_have_join) && !shown(dialog, R.id.include_joingroup))
        assertFalse(shown(dialog, R.id.img_expir))
        assertTrue(FanData.isFans)
        assertEquals(1, view.findViewById<ViewPager>(R.id.groupViewpager).currentItem)

        click(view, R.id.tv_ranknum)
        val ranking = dialog.child("rankingDialog")
        loaded(ranking)
        val toasts = ShadowToast.shownToastCount()
        // Each ranking button closes the dialog and adds exactly one toast, 确定 for sure and 取消 for
        // cancel. Reopening looks the same tag up again to reach the new dialog.
        click(ranking.requireView(), R.id.tv_sure)
        assertEquals(listOf(false, toasts + 1, "确定"), listOf(ranking.isAdded, ShadowToast.shownToastCount(), ShadowToast.getTextOfLatestToast()))
        click(view, R.id.tv_ranknum)
        val again = dialog.child("rankingDialog")
        loaded(again)
        click(again.requireView(), R.id.tv_cancel)
        assertEquals(listOf(false, toasts + 2, "取消"), listOf(again.isAdded, ShadowToast.shownToastCount(), ShadowToast.getTextOfLatestToast()))

        // Leaving goes through the more menu, the goout option and the outDialog confirm.
        // Afterwards the join card is shown again, FanData.isFans is false, and the server no
        // longer lists user 10001 in the first group.
        click(view, R.id.img_me_more)
        click(dialog.child("goout").requireView(), R.id.tv_goout)
        click(dialog.child("outDialog").requireView(), R.id.tv_sure)
        until { shown(dialog, R.id.include_joingroup) }
        assertFalse(FanData.isFans)
        assertTrue(server.array("fanGroups")[0].asJsonObject["members"].asJsonArray.none { it.asJsonObject["uid"].asInt == 10001 })
    }

    @Test
    fun chargeSheetStartsBillingAtOnceAndCloses() {
        // With showCharge the sheet asks billing for the fan SKU and is already closed when sheet
        // returns, leaving the pending order empty.
        assertFalse(sheet("20003", showCharge = true).isAdded)
        assertEquals(listOf(GoogleBuyFan.getSkuId()), GooglePlayBillingHelper.last.asked)
        assertEquals("", GoogleBuy.pendingOrderId)
    }

    @Test
    fun unrankedJoinCardRuleOpensWebDialogAndBuyStartsBilling() {
        val dialog = sheet("20003")
        assertEquals("未上榜  ", text(dialog.requireView(), R.id.tv_ranknum))
        assertTrue(shown(dialog, R.id.include_joingroup) && !shown(dialog, R.id.include_have_join))
        click(dialog.requireView(), R.id.img_rule)
        val web = dialog.childFragmentManager.fragments.filterIsInstance<WebDialogFragment>().single()
        // The rule icon adds a WebDialogFragment on the sheet's child manager that loads the
        // fanrule page with lang=cn. Buying then asks billing for the fan SKU and closes the
        // sheet.
        assertEquals(server.url("page/fanrule?lang=cn"), shadowOf(web.requireView().findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        click(dialog.requireView(), R.id.tv_buy)
        assertEquals(listOf(GoogleBuyFan.getSkuId()), GooglePlayBillingHelper.last.asked)
        assertFalse(dialog.isAdded)
    }

    private fun goals(dialog: RealLoveDialog): GroupGoalFragment {
        val goals = dialog.childFragmentManager.fragments.filterIsInstance<GroupGoalFragment>().single()
        // Both counts are checked, so tapGoal finds a laid-out view holder for each of the three
        // rows.
        until { goals.getRecyclerView().adapter!!.itemCount == 3 && goals.getRecyclerView().childCount == 3 }
        return goals
    }

    private fun tapGoal(goals: GroupGoalFragment, position: Int) =
        click(goals.getRecyclerView().findViewHolderForAdapterPosition(position)!!.itemView, R.id.tv_single)

    @Test
    fun claimingGoalOneFinishesTaskAndRefreshesSheet() {
        val dialog = sheet("20001")
        val goals = goals(dialog)
        assertTrue(shown(dialog, R.id.img_noclockk))
        // Claiming the first goal disables its button and relabels it 完成. The toast shows intimacy
        // +10, the needed experience drops from 40 to 30, and img_noclockk is hidden.
        tapGoal(goals, 0)
        val button = goals.getRecyclerView().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_single)
        assertFalse(button.isEnabled)
        assertEquals("完成", button.text.toString())
        until { text(dialog.requireView(), R.id.tv_havexperience) == "升级还需30经验" }
        assertEquals("领取成功，亲密度+10", ShadowToast.getTextOfLatestToast())
        assertFalse(shown(dialog, R.id.img_noclockk))
    }

    @Test
    fun todoGoalThreeClosesSheetReportsAndShowsToastDialog() {
        val dialog = sheet("20001")
        var reported: Pair<Int, Int>? = null
        // The third goal reports type 1 and number 3 to the sheet's listener, closes the sheet,
        // and shows a toastDialog on the activity's manager.
        dialog.listener = { type, num -> reported = type to num }
        tapGoal(goals(dialog), 2)
        assertEquals(1 to 3, reported)
        assertFalse(dialog.isAdded)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("toastDialog")!!.isAdded)
    }

    @Test
    fun lockedGoalOpensChargeDialogWhoseSureStartsBilling() {
        val dialog = sheet("20002")
        assertTrue(shown(dialog, R.id.img_expir))
        val goals = goals(dialog)
        // charge is looked up once and used again after the second tap, so the goal fragment must
        // show that same kept dialog again. Cancel only closes it, while sure asks billing for the
        // fan SKU and closes the sheet.
        tapGoal(goals, 1)
        val charge = goals.child("sureOutt")
        click(charge.requireView(), R.id.tv_cancel)
        assertFalse(charge.isAdded)
        tapGoal(goals, 1)
        click(charge.requireView(), R.id.tv_sure)
        assertEquals(listOf(GoogleBuyFan.getSkuId()), GooglePlayBillingHelper.last.asked)
        assertFalse(dialog.isAdded)
    }
}
