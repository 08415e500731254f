/*
 * Binds each joined fan group to item_fan. It registers four child views for clicks, so the host's
 * item-child-click listener receives taps on them. Items are typed Any and cast, so only
 * FanModelBean items may be added.
 */
package com.example.module_fangroup.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.FanModelBean
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader

/** The joined fan groups: anchor, level, intimacy, the buy and more icons and the group chat row. */
class FanAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_fan) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val bean = item as FanModelBean
        ImageLoader.with(mContext).url(bean.avatar).placeholder(R.mipmap.ic_launcher)
            .into(helper.itemView.findViewById<ImageView>(R.id.img_fan_head))
        // For example, level 3 with intimacy 120 and isExpire 1 shows "Lv.3  亲密度 120  已过期"; any
        // isExpire other than 1 drops the suffix.
        helper.setText(R.id.tv_fan_name, bean.nickname)
            .setText(R.id.tv_fan_level, "Lv.${bean.fans_level}  亲密度 ${bean.intimacy}" + if (bean.isExpire == 1) "  已过期" else "")
            .setText(R.id.con_chatRoom, "${bean.nickname}的真爱团群聊")
            .addOnClickListener(R.id.con_item)
            .addOnClickListener(R.id.img_more)
            .addOnClickListener(R.id.con_chatRoom)
            .addOnClickListener(R.id.img_buy)
    }
}
