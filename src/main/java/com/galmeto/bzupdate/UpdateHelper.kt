package com.galmeto.bzupdate

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat
import com.galmeto.base.bean.UpDataModel

/**
 * Offers an update when the server's version is newer than the app: a dialog with the version's
 * notes and a button that opens the download address. A forced update cannot be put off. The
 * authority names the FileProvider that would share a downloaded package; the download is left to
 * the page the address opens.
 */
class UpdateHelper(private val activity: Activity, authority: String) {

    fun handleUpdate(model: UpDataModel, force: Boolean) {
        val current = PackageInfoCompat.getLongVersionCode(activity.packageManager.getPackageInfo(activity.packageName, 0))
        if (model.versionCode <= current) return
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${model.versionName}")
            .setMessage(model.content)
            .setCancelable(!force)
            .setPositiveButton("立即更新") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.url)))
            }
        if (!force) builder.setNegativeButton("以后再说", null)
        builder.show()
    }
}
