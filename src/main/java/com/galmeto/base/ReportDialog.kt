/*
 * Shows a cancelable dialog at the bottom of the screen that lets the user pick one report reason
 * from a two-column grid or type free text, then passes the result to sureReport and closes. A tap
 * on a cell goes through ReportAdapter.callBack into the lazily built mAdapter, which keeps at
 * most one reason selected and stores it in reportContent, while the text watcher keeps
 * customContent current. Both paths apply the same rule: submit is enabled only while at least one
 * of the two strings is non-empty.
 */
package com.galmeto.base

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.GridLayoutManager

import com.example.basebean.bean.ReportBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

import kotlinx.android.synthetic.main.dialog_reportdialog.*

class ReportDialog : BaseDialogFragment() {
    var reportContent = ""
    var customContent = ""
    // Holds 1 while the check image is selected, which is its starting state in init, and 0 after
    // the user unticks it; it is passed unchanged to sureReport.
    var reportShowAgain = 1
    var mDataList = arrayListOf<ReportBean>(
            ReportBean(false, "色情低俗"),
            ReportBean(false, "暴力或令人反感内容"),
            ReportBean(false, "仇恨或侮辱他人的内容"),
            ReportBean(false, "骚扰或欺凌"),
            ReportBean(false, "涉及宗教或政治"),
            ReportBean(false, "垃圾内容或误导性内容"),
            ReportBean(false, "侵权内容"),
            ReportBean(false, "欺诈或危及财产安全"),
            ReportBean(false, "非法头像/昵称"),
            ReportBean(false, "其他"),
    )
    val mAdapter: ReportAdapter by lazy {
        val adapter = ReportAdapter()
        // Toggles the tapped item and clears every other one, so at most one reason is ever
        // selected. Example: tapping position 3 twice selects it, then deselects it and resets
        // reportContent to empty.
        adapter.callBack = { position ->
            for (index in 0 until mAdapter.data.size) {
                if (index == position) {
                    mAdapter.data[index].isSelect = !mAdapter.data[index].isSelect
                    reportContent = if (mAdapter.data[index].isSelect) mAdapter.data[index].content else ""
                } else {
                    mAdapter.data[index].isSelect = false
                }
            }
            if (reportContent == "" && customContent == "") {
                tvSubmit.isEnabled = false
                tvSubmit.setBackgroundResource(R.drawable.shape_f0f0f0_r24)
            } else {
                tvSubmit.isEnabled = true
                tvSubmit.setBackgroundResource(R.drawable.shape_ff9866_ff2b56_r24)
            }
            adapter.notifyDataSetChanged()
        }
        adapter
    }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_reportdialog
    }

    override fun init() {
        imgBack.setOnClickListener { dismiss() }

        imgGou.isSelected = true

        lll.setOnClickListener {
            if (imgGou.isSelected) {
                imgGou.isSelected = false
                reportShowAgain = 0
                imgGou.setBackgroundResource(R.drawable.report_pop_icon_cancel_n)
            } else {
                imgGou.isSelected = true
                reportShowAgain = 1
                imgGou.setBackgroundResource(R.drawable.report_pop_icon_cancel_a)
            }
        }

        tvSubmit.setOnClickListener {
            // Typed text takes priority over a picked reason: when both are set, only
            // customContent is sent.
            if (customContent != "") {
                sureReport.invoke(customContent, reportShowAgain)
            } else {
                sureReport.invoke(reportContent, reportShowAgain)
            }
            dismiss()
        }
        edContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke, so clearing the field while no reason is picked
                // disables submit again.
                customContent = s.toString()
                if (reportContent == "" && customContent == "") {
                    tvSubmit.isEnabled = false
                    tvSubmit.setBackgroundResource(R.drawable.shape_f0f0f0_r24)
                } else {
                    tvSubmit.isEnabled = true
                    tvSubmit.setBackgroundResource(R.drawable.shape_ff9866_ff2b56_r24)
                }
            }
        })

        rv.adapter = mAdapter
        // Uses two columns; setNewData then loads the ten fixed reasons, all unselected, into the
        // adapter.
        rv.layoutManager = GridLayoutManager(requireContext(), 2)
        mAdapter.setNewData(mDataList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Called on submit with the chosen text and the reportShowAgain flag; the default ignores
    // both.
    var sureReport: (content: String, reportShowAgain: Int) -> Unit = DefaultSureReport

    private object DefaultSureReport : (String, Int) -> Unit {
        override fun invoke(content: String, showAgain: Int) {

        }
    }
}
