/*
 * Lists live rooms in a RecyclerView fed by LiveAdapter. onViewCreated sets up the list and loads
 * it once through refresh, and every refresh replaces the adapter's data with the server's rooms.
 * A scroll listener compares whether the list can scroll up against refreshState and tells the
 * refresh listener when the two differ. refreshState changes only through onRefreshStart and
 * onRefreshStop. Both outcomes of refresh post a stopRotation event on EventBus.
 */
package com.talbevia.live.activity.main.homepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.dialog.FirstPushDialog
import org.greenrobot.eventbus.EventBus

/**
 * The home tab: the live rooms from the server. Scrolled away from its top, the list is in its
 * refresh state and tells the refresh listener; a tap on a room's picture offers to enter it.
 */
class HomeFragment : BaseHomeSubPage() {
    interface RefreshListener {
        fun onRefreshChanged(isrefresh: Boolean)
    }

    private var refreshListener: RefreshListener? = null
    /**
     * Changed only by onRefreshStart and onRefreshStop, never by the scroll listener itself.
     */
    private var refreshState = false
    private val adapter = LiveAdapter()

    fun setRefreshListener(listener: RefreshListener) {
        refreshListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rvLive)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(-1) is true when rows are hidden above, meaning the list is
                // away from its top. For example, with refreshState false, scrolling down reports
                // true, and reports it again on every later scroll event until onRefreshStart sets
                // the state.
                val away = recyclerView.canScrollVertically(-1)
                if (away != refreshState) refreshListener?.onRefreshChanged(away)
            }
        })
        refresh()
    }

    fun onRefreshStart() {
        refreshState = true
    }

    fun onRefreshStop() {
        refreshState = false
    }

    /** Reloads the rooms; then the spinning refresh icon stops and, when asked, the list goes back to its top. */
    fun refresh() {
        ReposityManager.getInstance().obtainReposity(LiveReposity::class.java).liveRooms().subscribe({
            adapter.setNewData(it)
            // The shared flag is cleared before the scroll, so only the first reload after it was
            // set jumps to the top. The view may be gone by the time the answer arrives, which is
            // why the lookup is null-safe.
            if (BaseHomeSubPage.isNeedUpDate()) {
                BaseHomeSubPage.setNeedUpDate(false)
                view?.findViewById<RecyclerView>(R.id.rvLive)?.scrollToPosition(0)
            }
            EventBus.getDefault().post(MessageEvent("stopRotation"))
        }, {
            // context is null once the fragment is detached, and then no toast is shown.
            context?.let { c -> ToastUtil.show(c, it.message) }
            // Posted on the error path as well, so the spinning stops whether or not the reload
            // worked.
            EventBus.getDefault().post(MessageEvent("stopRotation"))
        })
    }

    /**
     * Inner, so that its cover clicks can show the dialog on the fragment's childFragmentManager.
     */
    private inner class LiveAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_live) {
        override fun convert(helper: BaseViewHolder, item: LiveModel) {
            helper.setText(R.id.tvLiveName, item.nickname)
                .setText(R.id.tvLiveTitle, item.title)
                .setText(R.id.tvLiveViewers, "${item.viewers}人在看")
            val cover = helper.itemView.findViewById<ImageView>(R.id.ivLiveCover)
            ImageLoader.with(mContext).placeholder(R.drawable.default_square_middle).load(item.avatar).into(cover)
            // The listener is set again in each convert, so a recycled row offers the room it now
            // shows.
            cover.setOnClickListener { FirstPushDialog.newInstance(item).show(childFragmentManager) }
        }
    }
}
