package com.galmeto.base.bean

import com.example.basebean.bean.RechargeType
import java.io.Serializable

/** What a web page screen or dialog opens. */
class WebTransportModel : Serializable {
    var url: String? = null
    var title: String? = null
    var isRecharge = false
    var auid: String? = null
    var rechargeType = RechargeType.COIN
    var buryType = 0
    var liveRoomType = 0
}
