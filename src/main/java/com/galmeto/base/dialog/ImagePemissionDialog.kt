package com.galmeto.base.dialog

import android.Manifest
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment

/** Tells that picking an avatar needs the camera and storage; "去开启" asks the system for both. */
class ImagePemissionDialog : CommonTipDialog() {
    init {
        arguments = TipBuild().setTitle("需要权限").setContent("更换头像需要相机和存储权限")
            .setPositiveText("去开启").build().arguments
        setDefaultListener(object : BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                ActivityCompat.requestPermissions(dialog.requireActivity(),
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0x1e5)
            }
        })
    }
}
