/*
 * Starts the app by storing the instance and starting AppCache and the activity tracker. It then
 * copies the app id, channel and server addresses from the manifest's meta-data into the companion
 * and EnvironmentConfig.
 */
package com.galmeto.base

import android.app.Application
import android.content.pm.PackageManager
import com.galmeto.base.env.EnvironmentConfig
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager

/** The app: reads its settings (app id, channel, server address) from the manifest's meta-data. */
class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppCache.init(this)
        ActivityManager.getInstance().init(this)
        // The manifest must declare meta-data, since settings is read here without a null check.
        val settings = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        appId = settings.getInt("APP_ID")
        channel = settings.getString("CHANNEL", "")
        EnvironmentConfig.init(settings.getString("HOST_CONFIG", ""), settings.getString("API_HOST", ""))
    }

    companion object {
        lateinit var instance: BaseApplication
        var appId = 0
        var channel = ""
    }
}
