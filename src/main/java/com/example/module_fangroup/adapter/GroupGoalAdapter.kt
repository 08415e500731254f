/*
 * Binds each goal to item_goal. The button label is picked by status, and the button's click goes
 * to the host's item-child-click listener.
 */
package com.example.module_fangroup.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.GroupGoalBean
import com.example.module_fangroup.R

/** The group goals, each with its reward and a button named by its status. */
class GroupGoalAdapter : BaseQuickAdapter<GroupGoalBean, BaseViewHolder>(R.layout.item_goal) {
    override fun convert(helper: BaseViewHolder, item: GroupGoalBean) {
        // status indexes the four labels directly, so only 0 to 3 are valid. img_intimacy receives
        // text but is then hidden.
        helper.setText(R.id.tv_goal_title, item.title)
            .setText(R.id.img_intimacy, "+${item.intimacy}")
            .setText(R.id.tv_goal_reward, "亲密度+${item.intimacy}")
            .setVisible(R.id.img_intimacy, false)
            .setText(R.id.tv_single, arrayOf("去开通", "去完成", "领取", "已完成")[item.status])
            .setTextColor(R.id.tv_single, Color.WHITE)
            .addOnClickListener(R.id.tv_single)
        helper.itemView.findViewById<android.view.View>(R.id.tv_single).apply {
            // Both branches are set on every bind, so a recycled row never keeps the old state:
            // status 3 is disabled and grey, and every other status stays tappable with the
            // gradient.
            isEnabled = item.status != 3
            setBackgroundResource(if (item.status == 3) R.drawable.shape_d8d8d8_r19 else R.drawable.shape_ff9866_ff2b56_r24)
        }
    }
}
