package com.galmeto.base

import com.galmeto.base.service.config.ConfigReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil

/** Statistics: tells the server that a point of the app (by type) was reached. */
object BuryPointHelper {
    fun buryStatistic(type: Int) {
        ReposityManager.getInstance().obtainReposity(ConfigReposity::class.java).buryPoint(type)
            .subscribe({}, { LogUtil.e("bury point $type: ${it.message}") })
    }
}
