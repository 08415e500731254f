package com.galmeto.base.utils

import android.content.Context
import com.quararen.logger.LogUtil

/** Stand-in for the Firebase analytics wrapper (no analytics here): records the logins it is told of. */
object FirebaseMobclickAgent {
    val logins = mutableListOf<String>()

    fun login(context: Context, uid: String) {
        logins.add(uid)
        LogUtil.d("analytics login $uid")
    }
}
