/*
 * Plays a live room for a viewer. setViewData reads the LiveModel and EnterRoomModel from the
 * intent, fills in the anchor's name, avatar and viewer count, and starts the stream from the
 * enter model's play address as FLV in the video view. It then attaches the fan-group entry for
 * the anchor to the root view. onDestroy stops the player before the activity is torn down.
 */
package com.talbevia.live.activity.liveroom

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.module_fangroup.FanRoomEntry
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.EnterRoomModel
import com.galmeto.base.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/** A viewer in a live room: the anchor's avatar and name, and the room's stream in the player. */
@Route(path = "/liveroom/ViewerLiveRoomActivity")
class ViewerLiveRoomActivity : SimpleBaseActivity() {
    /**
     * Created on first use in setViewData; onDestroy later reaches the same instance.
     */
    val player by lazy { TXLivePlayer(this) }

    override fun requestLayoutId() = R.layout.activity_viewer_live_room

    override fun setViewData(savedInstanceState: Bundle?) {
        // Both extras must be present. A missing liveModel throws at the !!, and a missing or
        // other-typed entenModel fails the cast.
        val live = intent.getParcelableExtra<LiveModel>("liveModel")!!
        val enter = intent.getSerializableExtra("entenModel") as EnterRoomModel
        title = live.title
        findViewById<TextView>(R.id.tvAnchorName).text = live.nickname
        findViewById<TextView>(R.id.tvViewers).text = "${enter.viewers}人在看"
        ImageLoader.with(this).placeholder(R.drawable.default_square_middle).load(live.avatar)
            .into(findViewById<ImageView>(R.id.ivAnchorAvatar))
        // The player view is set before startPlay, so the first frames have somewhere to be drawn.
        player.setPlayerView(findViewById<TXCloudVideoView>(R.id.videoView))
        player.startPlay(enter.playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
        // The fan-group entry is keyed by the anchor's id, taken from the LiveModel rather than
        // the enter answer.
        FanRoomEntry.attach(this, mRootView as ViewGroup, live.auid)
    }

    override fun onDestroy() {
        player.stopPlay(true)
        super.onDestroy()
    }
}
