package com.galmeto.im

import com.galmeto.base.BaseApplication

/** What the IM login tells the IM service about the app. */
interface SdkConfig {
    fun getAppId(): Int = BaseApplication.appId
}
