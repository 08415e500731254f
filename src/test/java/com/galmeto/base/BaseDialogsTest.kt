/*
 * Checks HGAlertDialog and ReportDialog on a FinalActivity host under Robolectric, collecting
 * callback results in one shared list. alert shows an HGAlertDialog whose callbacks log which one
 * ran and whether the dialog was still showing at that moment.
 */
package com.galmeto.base

import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.widget.HGAlertDialog
import com.quararen.frame.FinalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class BaseDialogsTest {
    private val host = Robolectric.buildActivity(FinalActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    private fun alert(twoButtons: Boolean, confirm: String?, outside: Boolean): HGAlertDialog {
        lateinit var dialog: HGAlertDialog
        val callback = object : HGAlertDialog.Callback {
            override fun onOK() {
                calls += "ok showing=${dialog.isShowing}"
            }

            override fun onCancel() {
                calls += "cancel showing=${dialog.isShowing}"
            }
        }
        dialog = HGAlertDialog(host, "标题", "提示", "内容", confirm, twoButtons, outside, callback)
        dialog.show()
        return dialog
    }

    private fun HGAlertDialog.button(id: Int) = findViewById<Button>(id)

    @Test
    fun alertOneAndTwoButtonFormsCallBackBeforeDismiss() {
        val one = alert(false, null, false)
        assertEquals(View.GONE, one.button(R.id.btn_cancel).visibility)
        assertEquals("确定", one.button(R.id.btn_confirm).text)
        one.button(R.id.btn_confirm).performClick()
        assertFalse(one.isShowing)

        val two = alert(true, "去看看", false)
        assertEquals(View.VISIBLE, two.button(R.id.btn_cancel).visibility)
        assertEquals("去看看", two.button(R.id.btn_confirm).text)
        two.button(R.id.btn_cancel).performClick()
        // Both entries say showing=true, so each callback ran before its dialog dismissed. A null
        // confirm text falls back to 确定, and the one-button form hides cancel.
        assertEquals(listOf("ok showing=true", "cancel showing=true"), calls)
        assertEquals("去看看", alert(false, "去看看", false).button(R.id.btn_confirm).text)
    }

    @Test
    fun alertTapOutsideDismissesOnlyWhenAllowed() {
        // An ACTION_UP far outside the window, at 5000,5000, dismisses only the dialog built with
        // the outside flag set to true.
        val tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5000f, 5000f, 0)
        val kept = alert(true, null, false)
        kept.onTouchEvent(tap)
        assertTrue(kept.isShowing)
        val allowed = alert(true, null, true)
        allowed.onTouchEvent(tap)
        assertFalse(allowed.isShowing)
    }

    @Test
    fun reportKeepsOneReasonTypedTextWinsAndSubmitFollowsTheRule() {
        val dialog = ReportDialog()
        dialog.sureReport = { content, showAgain -> calls += "$content/$showAgain" }
        dialog.show(host.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()
        val submit = view.findViewById<View>(R.id.tvSubmit)
        val list = view.findViewById<RecyclerView>(R.id.rv)
        fun tap(position: Int) {
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ll).performClick()
        }
        assertFalse(submit.isEnabled)
        // Selecting row 1 and then row 3 leaves only row 3 selected, which enables submit. Tapping
        // row 3 again deselects it and disables submit, and typed text alone enables it again.
        tap(1)
        tap(3)
        assertEquals(listOf(3), dialog.mDataList.indices.filter { dialog.mDataList[it].isSelect })
        assertTrue(submit.isEnabled)
        tap(3)
        assertFalse(submit.isEnabled)
        view.findViewById<EditText>(R.id.edContent).setText("刷屏")
        assertTrue(submit.isEnabled)
        // With row 0 selected and 刷屏 typed, and after the lll view is clicked, sureReport receives
        // the typed text with 0 as its second value. The dialog is then no longer added or no
        // longer showing.
        tap(0)
        view.findViewById<View>(R.id.lll).performClick()
        submit.performClick()
        assertEquals(listOf("刷屏/0"), calls)
        assertFalse(dialog.isAdded && dialog.dialog!!.isShowing)
    }
}
