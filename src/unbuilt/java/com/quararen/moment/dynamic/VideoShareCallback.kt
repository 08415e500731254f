/*
 * Stateless singleton used wherever a VideoShare consumer is needed; it discards its argument.
 */
package com.quararen.moment.dynamic

import com.example.basebean.bean.VideoShare

object VideoShareCallback : (VideoShare) -> Unit {
    // 分享结果不做处理
    override fun invoke(share: VideoShare) {
    }
}
