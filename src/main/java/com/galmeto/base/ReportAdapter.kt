/*
 * Binds each ReportBean to a grid cell that shows its text and a check image whose background
 * follows isSelect, and forwards taps on the cell to a position callback. The adapter holds no
 * selection logic; the owner changes isSelect in its data and refreshes the list.
 */
package com.galmeto.base

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.ReportBean

class ReportAdapter : BaseQuickAdapter<ReportBean, BaseViewHolder>(R.layout.report_item) {
    /**
     * Receives the tapped cell's current layout position; the default does nothing until the owner
     * replaces it.
     */
    var callBack: (position: Int) -> Unit = DefaultCallBack

    override fun convert(helper: BaseViewHolder?, item: ReportBean?) {
        if (helper != null) {
            if (item!!.isSelect) {
                helper.itemView.findViewById<ImageView>(R.id.imgGou).setBackgroundResource(R.drawable.report_pop_icon_ch_a)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.imgGou).setBackgroundResource(R.drawable.shape_e1e1e1_r10)
            }
            helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
            helper.itemView.findViewById<LinearLayout>(R.id.ll).setOnClickListener {
                callBack.invoke(helper.layoutPosition)
            }
        }
    }

    private object DefaultCallBack : (Int) -> Unit {
        override fun invoke(position: Int) {

        }
    }
}
