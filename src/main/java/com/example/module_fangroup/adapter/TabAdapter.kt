/*
 * Builds one plain TextView per title for CustomTabLayout and recolors the tabs as they are
 * selected. A tap first moves the ViewPager to that page, then calls the optional click listener
 * with the position.
 */
package com.example.module_fangroup.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.module_fangroup.R
import com.quararen.module_tab.customTabv.CustomTabLayout

/** Tabs titled [titles] (ids tab_0, tab_1, ...); a tap turns [viewPager] to that page and tells the item-click listener. */
class TabAdapter(private val titles: List<String>, private val viewPager: ViewPager) : CustomTabLayout.Adapter() {
    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClick(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    override fun getCount() = titles.size

    override fun getView(parent: ViewGroup, position: Int): View = TextView(parent.context).apply {
        text = titles[position]
        // Only the first three positions get fixed ids; any later tab gets NO_ID.
        id = arrayOf(R.id.tab_0, R.id.tab_1, R.id.tab_2).getOrElse(position) { View.NO_ID }
        gravity = Gravity.CENTER
        // These paddings are raw pixels, not dp.
        setPadding(0, 24, 0, 12)
        setOnClickListener {
            viewPager.currentItem = position
            onItemClick?.invoke(position)
        }
    }

    /**
     * A selected tab is white; the others are white at 0x99 alpha, about 60%.
     */
    override fun onSelected(tab: View, selected: Boolean) {
        (tab as TextView).setTextColor(if (selected) Color.WHITE else Color.parseColor("#99FFFFFF"))
    }
}
