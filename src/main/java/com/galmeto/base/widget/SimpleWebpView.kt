package com.galmeto.base.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.widget.ImageView
import com.quararen.imageloader.ImageLoader

/** Shows a (possibly animated) picture from a resource or an address; autoplay starts its animation. */
class SimpleWebpView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private var autoPlay = false

    fun loadRes(res: Int) {
        setImageResource(res)
        play()
    }

    fun loadNet(url: String?) {
        ImageLoader.with(context).load(url).into(this)
    }

    fun setAutoPlay(enabled: Boolean) {
        autoPlay = enabled
        play()
    }

    private fun play() {
        (drawable as? Animatable)?.let { if (autoPlay) it.start() else it.stop() }
    }
}
