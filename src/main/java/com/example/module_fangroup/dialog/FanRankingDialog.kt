/*
 * Shows the ranking in a dialog. init() wires the list and observes rankingData before it calls
 * loadRanking, so the observer is in place before the answer arrives. The row whose auid equals
 * liverId gets a （当前） mark.
 */
package com.example.module_fangroup.dialog

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.FanAnchorBean
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.LineAdapter
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.hipi.vm.lazyVm
import com.quararen.imageloader.ImageLoader

/** The fan-group ranking from the server, [liverId]'s group marked; "确定" / "关闭" tell the listener. */
class FanRankingDialog(private val liverId: Int) : BaseDialogFragment() {
    private val viewModel: FanViewModel by lazyVm()
    private val adapter = LineAdapter<FanAnchorBean> { helper, item ->
        ImageLoader.with(this).url(item.avatar).placeholder(R.mipmap.ic_launcher).into(helper.itemView.findViewById<ImageView>(R.id.img_line))
        // Example: fansRankNum "2", nickname A and an auid equal to liverId show "2  A（当前）". The
        // check compares strings, so auid must be plain digits to match.
        helper.setText(R.id.tv_line_title, "${item.fansRankNum}  ${item.nickname}" + if (item.auid == liverId.toString()) "（当前）" else "")
            .setText(R.id.tv_line_value, "亲密度 ${item.total_intimacy}")
    }

    override fun getViewLayoutId() = R.layout.dialog_ranking

    override fun init() {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_ranking)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        viewModel.rankingData.observe(this) { adapter.setNewData(it) }
        viewModel.loadRanking(liverId)
        // Neither button closes the dialog; the listener must do that.
        requireView().findViewById<View>(R.id.tv_sure).setOnClickListener { mDefaultListener?.onDialogPositiveClick(this, "") }
        requireView().findViewById<View>(R.id.tv_cancel).setOnClickListener { mDefaultListener?.onDismiss(this, "") }
    }
}
