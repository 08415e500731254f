/*
 * Binds each nearby-user entry to the item_nearby_head layout. The adapter holds untyped items,
 * and convert casts each one to NearbyModel. convertItem then sets the host's name, city and
 * distance, and loads the host's avatar.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.NearbyModel
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.RoundImageView

class NearbyHeadAdapter: BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_nearby_head, ArrayList()){
    public override fun convert(holder: BaseViewHolder, item: Any) {
        // Any item that is not a NearbyModel throws ClassCastException here, so the list must hold
        // only NearbyModel objects.
        convertItem(holder, item as NearbyModel)
    }
    protected fun convertItem(helper: BaseViewHolder, item: NearbyModel) {
        helper.setText(com.quararen.game.R.id.tvName, item.host.username)
        // An empty or null address shows fixed fallback text instead of a blank city.
        helper.setText(R.id.tvCity, if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address)
        if (!TextUtils.isEmpty(item.distance)) {
            helper.setText(R.id.tvDistance, item.distance + "km")
        } else {
            // The distance is cleared explicitly because a recycled holder would otherwise keep
            // the previous row's distance.
            helper.setText(R.id.tvDistance, "")
        }

        // The avatar is loaded at 150×150 with a 10% thumbnail first. The same default drawable
        // shows while loading and on error.
        ImageLoader.with(helper.itemView.context)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .override(150, 150)
            .load(item.host.avatar)
            .into(helper.itemView.findViewById<RoundImageView>(R.id.rivAvatar))
    }
}
