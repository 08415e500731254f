/*
 * Lists the privileges of a fan group's levels. BaseRecycleViewFragment sets up the list and calls
 * the fetch once the view exists. The fetch loads the privileges for the liverId argument without
 * the loading state, and each answer replaces the rows. An empty answer does not switch to the
 * empty view.
 */
package com.example.module_fangroup.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.FanPrivilegeBean
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.LineAdapter
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.lazyVm

/** What the group's levels give, from the server. */
class GroupPrivilege : BaseRecycleViewFragment<FanPrivilegeBean>() {
    private val viewModel: FanViewModel by lazyVm()
    private val adapter = LineAdapter<FanPrivilegeBean> { helper, item ->
        helper.itemView.findViewById<View>(R.id.img_line).visibility = View.GONE
        helper.setText(R.id.tv_line_title, "Lv.${item.level} ${item.title}").setText(R.id.tv_line_value, item.desc)
    }

    companion object {
        fun newInstance(liverId: String) = GroupPrivilege().apply { arguments = Bundle().apply { putString("liverId", liverId) } }
    }

    override fun provideAdapter(): BaseQuickAdapter<FanPrivilegeBean, BaseViewHolder> = adapter

    override fun provideLayoutManager() = LinearLayoutManager(requireContext())

    /**
     * The page number is unused; liverId must come from newInstance, or !! throws.
     */
    override fun provideFetchListener(): (Int) -> Unit = { viewModel.loadPrivileges(requireArguments().getString("liverId")!!) }

    /**
     * This layout must hold the recyclerView and emptyView ids that the base class looks up.
     */
    override fun getLayoutId() = R.layout.fragment_goal

    override fun observeData() {
        viewModel.privilegeData.observe(this) { getListHelper().setData(it, true) }
    }
}
