package com.example.smart.smartpack.base.fragme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.R

/**
 * A page around one list. Its layout holds R.id.recyclerView and R.id.emptyView; once the view
 * exists the list gets its layout manager and adapter, then initView(), observeData() and the
 * fetch listener for page 1 run.
 */
abstract class BaseRecycleViewFragment<T> : Fragment() {
    private val helper by lazy { ListHelper() }

    abstract fun provideAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    abstract fun provideLayoutManager(): RecyclerView.LayoutManager

    abstract fun provideFetchListener(): (Int) -> Unit

    abstract fun getLayoutId(): Int

    abstract fun observeData()

    open fun initView() {}

    fun getRecyclerView(): RecyclerView = requireView().findViewById(R.id.recyclerView)

    fun getListHelper() = helper

    fun showEmpty() = show(true)

    fun showContent() = show(false)

    private fun show(empty: Boolean) {
        requireView().findViewById<View>(R.id.emptyView).visibility = if (empty) View.VISIBLE else View.GONE
        getRecyclerView().visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getRecyclerView().layoutManager = provideLayoutManager()
        getRecyclerView().adapter = provideAdapter()
        initView()
        observeData()
        provideFetchListener()(1)
    }

    inner class ListHelper {
        /** Shows a copy of [list]: as the whole list when [refresh], else after the rows shown. */
        fun setData(list: List<T>, refresh: Boolean) {
            val adapter = provideAdapter()
            if (refresh) adapter.setNewData(ArrayList(list)) else adapter.data.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }
}
