/*
 * Tests MyDynamicMoreDialog, the menu shown for a moment, hosted in a plain FragmentActivity. show
 * builds the menu for a moment owner and pin state and sends both listener outputs into answers in
 * call order. row finds a menu entry, and click taps a view and runs the looper. The first test
 * checks pinning, unpinning and delete-with-confirmation for account 10002's own moment. The
 * second checks account 10001's own moment, which has no pin entry, and another user's moment,
 * which offers report.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.example.basebean.bean.MomentModel
import com.galmeto.base.ReportDialog
import com.galmeto.base.dialog.CommonTipDialog
import com.talbevia.live.AppTest
import com.talbevia.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyDynamicMoreDialogTest : AppTest() {
    private val answers = mutableListOf<String>()
    private val activity by lazy { Robolectric.setupActivity(FragmentActivity::class.java) }

    private fun show(uid: String, isTop: Boolean = false): MyDynamicMoreDialog {
        val dialog = MyDynamicMoreDialog.newInstance(MomentModel(uid, isTop))
        dialog.topActionListener = { answers += "top $it" }
        dialog.otherActionListener = { s, i -> answers += "other $s $i" }
        dialog.show(activity.supportFragmentManager)
        idle()
        return dialog
    }

    private fun MyDynamicMoreDialog.row(id: Int): TextView = requireView().findViewById(id)

    private fun View.click() {
        performClick()
        idle()
    }

    @Test
    fun officialOwnerDeletesAfterConfirmingAndPinsByIsTop() {
        login(10002)
        val pinned = show("10002", isTop = true)
        // On the user's own moment report is hidden, and the pin entry's text follows isTop.
        assertEquals(View.GONE, pinned.row(R.id.tvReport).visibility)
        assertEquals("取消置顶", pinned.row(R.id.tvCancelTop).text)
        pinned.row(R.id.tvDelete).click()
        (pinned.childFragmentManager.fragments.single() as CommonTipDialog).requireView().findViewById<View>(R.id.tvTipCancel).click()
        // Cancelling the confirmation leaves the menu open with no answer.
        assertTrue(pinned.isAdded && answers.isEmpty())
        pinned.row(R.id.tvDelete).click()
        (pinned.childFragmentManager.fragments.single() as CommonTipDialog).requireView().findViewById<View>(R.id.tvTipSure).click()
        // Confirming delete answers "其他" with 0 and closes the menu.
        assertEquals(listOf("other 其他 0"), answers)
        assertFalse(pinned.isAdded)
        show("10002", isTop = true).row(R.id.tvCancelTop).click()
        val unpinned = show("10002")
        assertEquals("置顶", unpinned.row(R.id.tvCancelTop).text)
        unpinned.row(R.id.tvCancelTop).click()
        // Tapping the pin entry answers 2 for a pinned moment and 1 for an unpinned one, then
        // closes the menu.
        assertEquals(listOf("other 其他 0", "top 2", "top 1"), answers)
        assertFalse(unpinned.isAdded)
    }

    @Test
    fun plainOwnerHasNoPinAndOthersReportOrCancel() {
        login(10001)
        val own = show("10001")
        assertEquals(View.VISIBLE, own.row(R.id.tvDelete).visibility)
        assertEquals(View.GONE, own.row(R.id.tvCancelTop).visibility)
        own.row(R.id.tvCancel).click()
        assertFalse(own.isAdded)
        val other = show("10002")
        assertEquals(View.GONE, other.row(R.id.tvDelete).visibility)
        assertEquals(View.GONE, other.row(R.id.tvCancelTop).visibility)
        other.row(R.id.tvReport).click()
        assertFalse(other.isAdded)
        // The menu has closed, so the report dialog is the only fragment left.
        val report = activity.supportFragmentManager.fragments.single() as ReportDialog
        report.requireView().findViewById<EditText>(R.id.edContent).setText("广告")
        report.requireView().findViewById<View>(R.id.tvSubmit).click()
        // Submitting the report answers the typed reason with 1.
        assertEquals(listOf("other 广告 1"), answers)
    }
}
