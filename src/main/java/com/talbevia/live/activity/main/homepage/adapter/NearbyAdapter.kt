/*
 * Binds each NearbyModel to an item_nearby row. convert force-unwraps the holder and item and
 * passes them to bindItem. bindItem registers the child click targets, fills in the name, location
 * and status text, and colors the status by online. It then swaps the message and live views by
 * online_live and loads the avatar.
 */
package com.talbevia.live.activity.main.homepage.adapter

import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.widget.ImageView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.example.basebean.bean.NearbyModel
import com.galmeto.base.widget.SimpleWebpView

class NearbyAdapter : BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby, ArrayList()) {

    override fun convert(helper: BaseViewHolder?, item: NearbyModel?) {
        // Both arguments are force-unwrapped, so a null holder or item throws here rather than
        // inside bindItem.
        bindItem(helper!!, item!!)
    }

    protected fun bindItem(helper: BaseViewHolder, item: NearbyModel) {
        // Registering these ids sends their taps to the adapter's child click listener instead of
        // the row click; the live badge is registered even while it is hidden.
        helper.addOnClickListener(R.id.tv_nearby_personalletter)
        helper.addOnClickListener(R.id.ll_nearby_personal)
        helper.addOnClickListener(R.id.tv_nearby_isliving)
        helper.setText(R.id.tv_nearby_nickname, item.host.username)
        // Address is checked first: an empty address gives the fixed fallback text whatever the
        // distance, an address without distance shows just the address, and address "X" with
        // distance "3.2" gives "X·3.2km".
        val location = if (TextUtils.isEmpty(item.lbs.address)) {
            "来自火星"
        } else if (TextUtils.isEmpty(item.distance)) {
            item.lbs.address
        } else {
            item.lbs.address + "·" + item.distance + "km"
        }
        helper.setText(R.id.tv_nearby_location, location)
        helper.setText(R.id.tv_nearby_state, item.state)
        // Only online == 1 gets the green color; any other value gets the gray one.
        if (item.online == 1) {
            helper.setTextColor(R.id.tv_nearby_state, ContextCompat.getColor(helper.itemView.context, R.color.color_3fce84))
        } else {
            helper.setTextColor(R.id.tv_nearby_state, ContextCompat.getColor(helper.itemView.context, R.color.color_bcbcbc))
        }
        // Both branches set every view they toggle, because recycled holders keep the visibility
        // of their previous row; the animated webp is loaded only for live hosts.
        if (item.online_live == 1) {
            helper.setVisible(R.id.tv_nearby_isliving, true)
            helper.setVisible(R.id.llnearby_isliving, true)
            helper.setGone(R.id.tv_nearby_personalletter, false)
            (helper.itemView.findViewById<SimpleWebpView>(R.id.simpleWebpView)).loadRes(R.drawable.profile_icon_liveing)
            (helper.itemView.findViewById<SimpleWebpView>(R.id.simpleWebpView)).setAutoPlay(true)
        } else {
            helper.setVisible(R.id.tv_nearby_personalletter, true)
            helper.setGone(R.id.tv_nearby_isliving, false)
            helper.setGone(R.id.llnearby_isliving, false)
        }
        // Failed loads show the same default square as the placeholder.
        ImageLoader.with(helper.itemView.context)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .load(item.host.avatar)
                .into(helper.itemView.findViewById<ImageView>(R.id.iv_nearby_avatar))

    }
}
