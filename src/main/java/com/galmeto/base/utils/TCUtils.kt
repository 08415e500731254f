package com.galmeto.base.utils

object TCUtils {
    /** A phone number without its country code: 6 to 15 digits. */
    @JvmStatic
    fun isPhoneNumValid(phone: String?): Boolean = phone != null && phone.matches(Regex("\\d{6,15}"))
}
