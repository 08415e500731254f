package com.galmeto.base.utils

import android.os.Build

object Utility {
    @JvmStatic
    fun getPhoneBrand(): String = Build.BRAND

    @JvmStatic
    fun getBuildVersion(): String = Build.VERSION.RELEASE

    /** The server's message, or a plain one when there is none. */
    @JvmStatic
    fun getErrMsg(msg: String?): String = if (msg.isNullOrEmpty()) "网络异常，请稍后重试" else msg
}
