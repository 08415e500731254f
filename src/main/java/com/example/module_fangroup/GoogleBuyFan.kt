package com.example.module_fangroup

/** The fan-group membership sold through Google Play. */
object GoogleBuyFan {
    fun getSkuId() = "com.talbevia.live.fangroup"

    /** The products the billing helper sells. */
    fun billingConfig() = listOf(getSkuId())
}
