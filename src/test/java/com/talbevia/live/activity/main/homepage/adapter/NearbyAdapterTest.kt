/*
 * Robolectric tests of the nearby list adapters. Each test fills an adapter with hand-made
 * NearbyModel items and binds them in turn into one view holder, then checks the location text,
 * the online colour, the live badges and the distance field.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.NearbyModel
import com.talbevia.live.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each adapter binds its items one after another into one recycled row, as a scrolling list does. */
@RunWith(RobolectricTestRunner::class)
class NearbyAdapterTest {
    /**
     * Builds an item for host 阿紫 with status text 在线. online and live default to 0, and address
     * and distance may be null or empty to reach the fallbacks.
     */
    private fun nearby(address: String?, distance: String?, online: Int = 0, live: Int = 0) =
        NearbyModel(NearbyModel.Host("阿紫", ""), NearbyModel.Lbs(address), distance, "在线", online, live)

    /**
     * Creates the single holder, view type 0, that every bind in a test reuses, so a field left
     * unset by a later item would still show the earlier item's text.
     */
    private fun <T> row(adapter: BaseQuickAdapter<T, BaseViewHolder>, vararg items: T): BaseViewHolder {
        adapter.setNewData(items.toMutableList())
        return adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
    }

    private fun BaseViewHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()

    private fun BaseViewHolder.shown(id: Int) = itemView.findViewById<View>(id).visibility

    @Test
    fun nearbyRowShowsFallbackCityDistanceOnlineColourAndLiveBadge() {
        val adapter = NearbyAdapter()
        // Three cases: a city and a distance give 杭州·1.2km, an empty address gives 来自火星, and a
        // null distance gives the city alone. Online rows use #3fce84 and offline rows #bcbcbc.
        val row = row(adapter, nearby("杭州", "1.2", online = 1, live = 1), nearby("", "3.5"), nearby("杭州", null))
        adapter.onBindViewHolder(row, 0)
        assertEquals("杭州·1.2km", row.text(R.id.tv_nearby_location))
        assertEquals(Color.parseColor("#3fce84"), row.itemView.findViewById<TextView>(R.id.tv_nearby_state).currentTextColor)
        assertEquals(View.VISIBLE, row.shown(R.id.tv_nearby_isliving))
        assertEquals(View.VISIBLE, row.shown(R.id.llnearby_isliving))
        assertEquals(View.GONE, row.shown(R.id.tv_nearby_personalletter))
        adapter.onBindViewHolder(row, 1)
        assertEquals("来自火星", row.text(R.id.tv_nearby_location))
        assertEquals(Color.parseColor("#bcbcbc"), row.itemView.findViewById<TextView>(R.id.tv_nearby_state).currentTextColor)
        assertEquals(View.GONE, row.shown(R.id.tv_nearby_isliving))
        assertEquals(View.VISIBLE, row.shown(R.id.tv_nearby_personalletter))
        adapter.onBindViewHolder(row, 2)
        assertEquals("杭州", row.text(R.id.tv_nearby_location))
    }

    @Test
    fun nearbyHeadShowsFallbackCityAndClearsRecycledDistance() {
        val adapter = NearbyHeadAdapter()
        // The second item's empty distance must blank the 1.2km left by the first, and its null
        // address shows 来自火星.
        val row = row(adapter, nearby("杭州", "1.2"), nearby(null, ""))
        adapter.onBindViewHolder(row, 0)
        assertEquals("阿紫", row.text(R.id.tvName))
        assertEquals("1.2km", row.text(R.id.tvDistance))
        adapter.onBindViewHolder(row, 1)
        assertEquals("来自火星", row.text(R.id.tvCity))
        assertEquals("", row.text(R.id.tvDistance))
    }
}
