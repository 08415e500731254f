package com.example.module_fangroup.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R

/** Rows of item_line (avatar, title, value) filled by [bind]. */
class LineAdapter<T>(private val bind: (BaseViewHolder, T) -> Unit) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_line) {
    override fun convert(helper: BaseViewHolder, item: T) = bind(helper, item)
}
