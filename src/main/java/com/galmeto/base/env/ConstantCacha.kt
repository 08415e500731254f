package com.galmeto.base.env

/** The charge state the server last answered. */
object ConstantCacha {
    var isXBCharge = false
    var isReCharge = false
}
