/*
 * Binds LiveModel rows of the hot-anchor grid on top of BaseLiveOptionAdapter, with a larger
 * layout for positions 0 and 1 and muted inline playback of their live streams. Each of those two
 * positions owns one of the two players from LivePlayerManager. Binding that row attaches the
 * player to the row's TXCloudVideoView, sets a LivePlayListener that holds the position, and
 * starts the second smallSteamurl entry. The listener later finds the row's cover and video views
 * by that position and switches between them as playback events arrive. The ConstantCacha flags
 * isXBCharge and isReCharge are read on every bind to choose sizes.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.talbevia.live.R
import com.talbevia.live.utils.LivePlayerManager
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SqareFrameLayout
import com.galmeto.base.widget.SquareCardView
import com.galmeto.base.widget.SquareImageView
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.android.synthetic.main.item_hot_anchor.view.*
import org.greenrobot.eventbus.EventBus

class HotHeadAnchhorAdapter : BaseLiveOptionAdapter(R.layout.item_hot_anchor, ArrayList<LiveModel>()) {

    /**
     * Both players live as long as the adapter; position 0 always uses firstPlayer and position 1
     * secondPlayer, and the listener chooses between them by the same rule.
     */
    private val firstPlayer: TXLivePlayer = LivePlayerManager.getTxLivePlayer()
    private val secondPlayer: TXLivePlayer = LivePlayerManager.getTxLivePlayer2()

    override fun convert(holder: BaseViewHolder?, item: LiveModel?) {
        bindItem(holder!!, item!!)
    }

    /**
     * super runs first so the base bindings apply, then sizing and visibility are set here; each
     * layout value changed below is set in both branches because holders are recycled.
     */
    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        super.bindItem(helper, item)
        // Only positions 0 and 1 can get the large, playable layout; every other position shows a
        // square cover only.
        val layoutPosition = helper.layoutPosition
        val item_hot = helper.getView<SqareFrameLayout>(R.id.item_hot)
        val item_card = helper.getView<SquareCardView>(R.id.item_card)
        val ivCover = helper.getView<SquareImageView>(com.galmeto.module.R.id.ivCover)
        val ivGoldCover = helper.getView<SquareImageView>(R.id.ivGoldCover)
        val flBottom = helper.getView<FrameLayout>(R.id.flBottom)
        val ivHotLabel = helper.getView<ImageView>(R.id.ivHotLabel)
        val videoView = helper.getView<TXCloudVideoView>(R.id.videoView)
        val bottomLp = flBottom.layoutParams as FrameLayout.LayoutParams
        val layoutParams = ivHotLabel.layoutParams as FrameLayout.LayoutParams
        //屏蔽首充后，改变样式效果,第一、第二个主播大图显示
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && (layoutPosition == 0 || layoutPosition == 1)) {
            item_hot.isSqareView(false)
            item_card.isSqareView(false)
            ivCover.isSqareView(false)
            ivGoldCover.isSqareView(false)
            bottomLp.bottomMargin = 100
            bottomLp.rightMargin = 15
            bottomLp.leftMargin = 15
            layoutParams.topMargin = 50
            layoutParams.rightMargin = 50
            ivGoldCover.visibility = View.VISIBLE
        } else {
            ivGoldCover.visibility = View.GONE
            item_hot.isSqareView(true)
            item_card.isSqareView(true)
            ivCover.isSqareView(true)
            ivGoldCover.isSqareView(true)
            bottomLp.bottomMargin = 0
            bottomLp.rightMargin = 0
            bottomLp.leftMargin = 0
            layoutParams.topMargin = 20
            layoutParams.rightMargin = 20
        }
        // The edited params are assigned back so the views lay out again with the new margins.
        flBottom.layoutParams = bottomLp
        ivHotLabel.layoutParams = layoutParams

        // The two outer branches differ only in video height: with isXBCharge the view is 1.3
        // times as tall as wide, otherwise square. Video is shown only for a live host (is_push ==
        // 1) at position 0 or 1.
        if (ConstantCacha.isXBCharge) {
            //屏蔽首充后，视频播放调整
            if (layoutPosition == 0 || layoutPosition == 1) {
                if (item.is_push == 1) {//在直播
                    //显示播放view隐藏封面
                    videoView.visibility = View.VISIBLE
                    // The width is half of the screen width minus 20dp. A 1080px screen at density
                    // 3 gives (1080 - 60) / 2 = 510px wide, and 663px tall here.
                    val viewWidth = ((ScreenUtils.getScreenWidth(helper.itemView.context) - ScreenUtils.dip2px(
                        helper.itemView.context,
                        20f
                    )) / 2f)
                    videoView.layoutParams.width = viewWidth.toInt()
                    videoView.layoutParams.height = (viewWidth * 1.3).toInt()
                    // Each bind replaces the listener of its row's player, so each player reports
                    // to the row it plays in.
                    (if (layoutPosition == 0) firstPlayer else secondPlayer)
                        .setPlayListener(LivePlayListener(layoutPosition))
                    if (layoutPosition == 0) {
                        //开始播放带视频
                        firstPlayer.setPlayerView(videoView)
                        firstPlayer.setMute(true)
                        // Index 1 is used, so at least two stream URLs are needed; with fewer, the
                        // player is bound and muted but never started.
                        if (null != item.smallSteamurl && item.smallSteamurl.size > 1) {
                            firstPlayer.startPlay(item.smallSteamurl[1], TXLivePlayer.PLAY_TYPE_LIVE_FLV)
                        }
                    } else {
                        secondPlayer.setPlayerView(videoView)
                        secondPlayer.setMute(true)
                        if (null != item.smallSteamurl && item.smallSteamurl.size > 1) {
                            secondPlayer.startPlay(item.smallSteamurl[1], TXLivePlayer.PLAY_TYPE_LIVE_FLV)
                        }
                    }
                } else {
                    // Rows that are not live hide the video view, so a recycled holder that played
                    // before shows only its cover.
                    videoView.visibility = View.GONE
                    ivCover.visibility = View.VISIBLE
                }
            } else {
                videoView.visibility = View.GONE
                ivCover.visibility = View.VISIBLE
            }
        } else {
            if (layoutPosition == 0 || layoutPosition == 1) {
                if (item.is_push == 1) {//在直播
                    //显示播放view隐藏封面
                    videoView.visibility = View.VISIBLE
                    val viewWidth = ((ScreenUtils.getScreenWidth(helper.itemView.context) - ScreenUtils.dip2px(
                        helper.itemView.context,
                        20f
                    )) / 2f)
                    videoView.layoutParams.width = viewWidth.toInt()
                    // Without isXBCharge the video area is square, so the 510px example gives 510
                    // by 510.
                    videoView.layoutParams.height = viewWidth.toInt()
                    (if (layoutPosition == 0) firstPlayer else secondPlayer)
                        .setPlayListener(LivePlayListener(layoutPosition))
                    if (layoutPosition == 0) {
                        //开始播放带视频
                        firstPlayer.setPlayerView(videoView)
                        firstPlayer.setMute(true)
                        if (null != item.smallSteamurl && item.smallSteamurl.size > 1) {
                            firstPlayer.startPlay(item.smallSteamurl[1], TXLivePlayer.PLAY_TYPE_LIVE_FLV)
                        }
                    } else {
                        secondPlayer.setPlayerView(videoView)
                        secondPlayer.setMute(true)
                        if (null != item.smallSteamurl && item.smallSteamurl.size > 1) {
                            secondPlayer.startPlay(item.smallSteamurl[1], TXLivePlayer.PLAY_TYPE_LIVE_FLV)
                        }
                    }
                } else {
                    videoView.visibility = View.GONE
                    ivCover.visibility = View.VISIBLE
                }
            } else {
                videoView.visibility = View.GONE
                ivCover.visibility = View.VISIBLE
            }
        }


        // The cover is made visible on every bind, live rows included; the listener hides it once
        // PLAY_EVT_PLAY_BEGIN arrives.
        helper.itemView.ivCover.visibility = View.VISIBLE
        //主播封面图
        ImageLoader.with(mContext)
            .load(item.host.avatar)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(helper.itemView.ivCover)
        //设置主播类型
        setAnchorType(item.starLevel, helper.itemView.ivAnchorType)

        if (item?.isSecret!!) {
            helper.itemView.ivLock.visibility = View.VISIBLE
        } else {
            helper.itemView.ivLock.visibility = View.GONE
        }

        helper.itemView.tvAnchorName.text = item.host.username
        // The same empty-address fallback as the nearby list; no distance is shown here.
        helper.itemView.tvAnchorLocation.text = if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address
        //PK
        helper.itemView.ivPk.visibility = if (item.is_on_pk != 1) View.GONE else View.VISIBLE
        // The font is loaded from assets on each bind; createFromAsset throws if the file is
        // missing.
        helper.itemView.tvOnlineNumber.typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        helper.itemView.tvOnlineNumber.text = item.watchCount
        // This requests a layout pass after the square flags and margins changed.
        helper.itemView.requestLayout()
    }

    /**
     * Ties one player's events to a row: the position passed in is used both to find that row's
     * views and to pick the player.
     */
    inner class LivePlayListener(position: Int) : ITXLivePlayListener {
        private var position = 0

        init {
            setPosition(position)
        }

        fun getPosition(): Int {
            return position
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        /**
         * Views are looked up again for each event by position, so they follow whichever holder
         * shows that row now and may be null. When recyclerView is null, all three stay null, and
         * an event only logs, plus posts the refresh for PLAY_EVT_PLAY_END.
         */
        override fun onPlayEvent(event: Int, bundle: Bundle?) {
            var ivCover: View? = null
            var videoView: View? = null
            var txLivePlayer: TXLivePlayer? = null
            if (recyclerView != null) {
                ivCover = getViewByPosition(getPosition(), com.galmeto.module.R.id.ivCover)
                videoView = getViewByPosition(getPosition(), R.id.videoView)
                txLivePlayer = if (position == 0) {
                    firstPlayer
                } else {
                    secondPlayer
                }
            }
            LogUtil.v("PlayEvent-->    " + event)
            when (event) {
                //播放开始
                TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                    ivCover?.visibility = View.GONE
                    videoView?.visibility = View.VISIBLE
                }
                //播放结束
                TXLiveConstants.PLAY_EVT_PLAY_END -> {
                    // On end the cover comes back, the player stops, and a "refresh" MessageEvent
                    // is posted on the default EventBus for its subscribers.
                    showPlaceholder(ivCover, videoView, txLivePlayer)
                    txLivePlayer?.stopPlay(true)
                    EventBus.getDefault().post(MessageEvent("refresh"))
                }
                // A network disconnect restores the cover and stops the player but posts no
                // refresh.
                TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                    showPlaceholder(
                        ivCover,
                        videoView,
                        txLivePlayer
                    )
                    txLivePlayer?.stopPlay(true)
                }
                //播放断开
                TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                    // Reconnect warnings and loading only switch back to the cover while the
                    // player keeps running; a later PLAY_EVT_PLAY_BEGIN hides the cover again.
                    showPlaceholder(ivCover, videoView, txLivePlayer)
                }
                //播放loading
                TXLiveConstants.PLAY_EVT_PLAY_LOADING -> showPlaceholder(
                    ivCover,
                    videoView,
                    txLivePlayer
                )
                else -> {
                }
            }
        }

        /**
         * Shows the cover and hides the video, skipping whichever view is null.
         */
        private fun showPlaceholder(cover: View?, video: View?, player: TXLivePlayer?) {
            if (cover != null) {
                cover.visibility = View.VISIBLE
            }
            if (video != null) {
                video.visibility = View.GONE
            }
        }

        /**
         * Network status reports are ignored.
         */
        override fun onNetStatus(bundle: Bundle?) {}
    }
}
