/*
 * Serves a fixed fragment list to a ViewPager, keeping only the current page's fragment resumed.
 */
package com.galmeto.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages over a fixed list of fragments. */
class CommonPagerAdapter(private val fragments: List<Fragment>, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * position must lie in 0 until fragments.size.
     */
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
