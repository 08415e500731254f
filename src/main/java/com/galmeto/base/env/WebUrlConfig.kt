package com.galmeto.base.env

/** The addresses of the app's web pages, served by the API host; each already has a query string. */
object WebUrlConfig {
    val privacyscCh get() = page("privacy", "cn")
    val privacyscHk get() = page("privacy", "hk")
    val lanprotocolscCh get() = page("agreement", "cn")
    val lanprotocolscHk get() = page("agreement", "hk")
    val ROOM_PAY get() = page("pay", "cn")
    val LUCKY_TOAST get() = page("lucky", "cn")

    fun getFanGroupRule() = page("fanrule", "cn")

    private fun page(name: String, lang: String) = "${EnvironmentConfig.HOST.trimEnd('/')}/page/$name?lang=$lang"
}
