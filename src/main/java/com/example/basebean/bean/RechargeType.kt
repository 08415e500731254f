package com.example.basebean.bean

/** What a recharge buys; type is the server's code. */
enum class RechargeType(val type: Int) {
    COIN(1)
}
