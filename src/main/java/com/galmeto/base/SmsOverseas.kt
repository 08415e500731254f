package com.galmeto.base

/** The server's answer to sending an SMS code: the id the code is checked under. */
class SmsOverseas {
    var smsId: String = ""
}
