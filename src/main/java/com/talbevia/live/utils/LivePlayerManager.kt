/*
 * Holds two process-wide TXLivePlayer instances. Each is built lazily from the app context on
 * first access, and later calls return that same instance.
 */
package com.talbevia.live.utils

import com.quararen.ut.AppCache
import com.tencent.rtmp.TXLivePlayer

/** The home page's two preview players. */
object LivePlayerManager {
    private val main by lazy { TXLivePlayer(AppCache.getContext()) }
    private val sub by lazy { TXLivePlayer(AppCache.getContext()) }

    fun getMainPlayer() = main

    fun getSubPlayer() = sub
}
