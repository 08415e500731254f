/*
 * Stand-in for the Tencent live player (a native video renderer): keeps what it was asked to play
 * and whether it plays, and writes that on its view instead of drawing video frames.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    private TXCloudVideoView view;
    private String url;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
        show();
    }

    public int startPlay(String url, int type) {
        this.url = url;
        playing = true;
        show();
        return 0;
    }

    public void pause() {
        playing = false;
        show();
    }

    public void resume() {
        playing = url != null;
        show();
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        playing = false;
        show();
        return 0;
    }

    public String getPlayUrl() {
        return url;
    }

    private void show() {
        if (view != null) {
            view.setText(url == null ? "" : (playing ? "正在播放 " : "已暂停 ") + url);
        }
    }
}
