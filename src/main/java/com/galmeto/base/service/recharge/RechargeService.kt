package com.galmeto.base.service.recharge

/** The recharge under way: its type, told when the recharge page opens. */
object RechargeService {
    var type = 0
        private set

    fun recharge(type: Int) {
        this.type = type
    }
}
