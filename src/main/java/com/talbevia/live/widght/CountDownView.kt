/*
 * Runs a countdown on the view's own message queue. start resets the count to SECONDS and runs
 * tick at once. tick shows the remaining seconds and reposts itself every second until zero, then
 * calls the listener. stop cancels any pending tick.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A "跳过" label that counts seconds down to zero and then tells its listener. */
class CountDownView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    interface OnCountDownFinishListener {
        fun onFinish()
    }

    private var listener: OnCountDownFinishListener? = null
    private var secondsLeft = 0
    private var counting = false
    private val tick = object : Runnable {
        override fun run() {
            if (secondsLeft == 0) {
                counting = false
                listener?.onFinish()
            } else {
                // The post-decrement shows the value before lowering it: with SECONDS = 3 the
                // label reads 3, 2, 1, and the listener fires about three seconds after start.
                text = "跳过 ${secondsLeft--}s"
                postDelayed(this, 1000L)
            }
        }
    }

    fun setOnCountDownFinishListener(listener: OnCountDownFinishListener) {
        this.listener = listener
    }

    fun isCounting() = counting

    fun start() {
        // Dropping any pending tick first keeps a repeated start from running two chains at once.
        removeCallbacks(tick)
        secondsLeft = SECONDS
        counting = true
        tick.run()
    }

    fun stop() {
        removeCallbacks(tick)
        counting = false
    }

    companion object {
        const val SECONDS = 3
    }
}
