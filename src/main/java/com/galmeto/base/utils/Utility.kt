package com.galmeto.base.utils

import android.os.Build

object Utility {
    @JvmStatic
    fun getPhoneBrand(): String = Build.BRAND

    @JvmStatic
    fun getBuildVersion(): String = Build.VERSION.RELEASE
}
