/*
 * Lists a fan group's members on top of BaseRecycleViewFragment, which calls initView, then
 * observeData, then the fetch for page 1 once the view exists. The fetch loads the members for the
 * liverId argument. Each answer replaces the list and switches to the empty view when the list is
 * empty. It also hides the join button when the logged-in user's uid is among the members. The
 * host supplies the anchor's avatar and the callbacks for a row tap and for the join button.
 */
package com.example.module_fangroup.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.FanMemberBean
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.LineAdapter
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.galmeto.base.helper.UserInfoManager
import com.hipi.vm.lazyVm
import com.quararen.imageloader.ImageLoader

/** The group's members by intimacy under the anchor's avatar; the join button shows for non-members. */
class GroupMemberFragment : BaseRecycleViewFragment<FanMemberBean>() {
    private val viewModel: FanViewModel by lazyVm()
    private var onItemCallback: ((FanMemberBean) -> Unit)? = null
    private var onRefreshCallback: (() -> Unit)? = null
    /**
     * Kept so that an avatar set before the view exists is applied later in initView.
     */
    private var avatarUrl = ""
    private val adapter = LineAdapter<FanMemberBean> { helper, item ->
        ImageLoader.with(this).url(item.avatar).into(helper.itemView.findViewById<ImageView>(R.id.img_line))
        helper.setText(R.id.tv_line_title, "${item.nickname}  Lv.${item.fans_level}").setText(R.id.tv_line_value, "亲密度 ${item.intimacy}")
        // Set on every bind, so the callback receives the item this row shows now.
        helper.itemView.setOnClickListener { onItemCallback?.invoke(item) }
    }

    companion object {
        /**
         * liverId is required: the fetch reads it with !!, so a fragment made without newInstance
         * throws on its first load.
         */
        fun newInstance(liverId: String) = GroupMemberFragment().apply { arguments = Bundle().apply { putString("liverId", liverId) } }
    }

    fun setOnItemCallback(callback: (FanMemberBean) -> Unit) {
        onItemCallback = callback
    }

    fun setOnRefreshCallback(callback: () -> Unit) {
        onRefreshCallback = callback
    }

    fun setAvatarUrl(url: String) {
        avatarUrl = url
        // Before the view exists this only stores the url.
        view?.let { ImageLoader.with(this).url(url).into(it.findViewById<ImageView>(R.id.img_member_anchor)) }
    }

    override fun provideAdapter(): BaseQuickAdapter<FanMemberBean, BaseViewHolder> = adapter

    override fun provideLayoutManager() = LinearLayoutManager(requireContext())

    /**
     * The page number is ignored; every fetch loads the whole list.
     */
    override fun provideFetchListener(): (Int) -> Unit = { viewModel.loadMembers(requireArguments().getString("liverId")!!) }

    override fun getLayoutId() = R.layout.fragment_member

    override fun initView() {
        setAvatarUrl(avatarUrl)
        // The join button only calls the host's refresh callback.
        requireView().findViewById<View>(R.id.tv_join).setOnClickListener { onRefreshCallback?.invoke() }
    }

    override fun observeData() {
        viewModel.memberData.observe(this) { list ->
            if (list.isEmpty()) showEmpty() else showContent()
            getListHelper().setData(list, true)
            // Compares each member's uid with the logged-in user's id; any match hides the join
            // button.
            val joined = list.any { it.uid == UserInfoManager.getUserId() }
            requireView().findViewById<View>(R.id.tv_join).visibility = if (joined) View.GONE else View.VISIBLE
        }
    }
}
