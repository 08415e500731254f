package com.galmeto.base.bean

import java.io.Serializable

/** One day of the seven-day sign-in: its reward and whether it is signed. */
class SignDay(val day: Int = 0, val reward: String = "", val signed: Boolean = false) : Serializable

/** A running activity: its title, picture and page. */
class ActiveModel(val title: String = "", val image: String = "", val href: String = "") : Serializable

/** Whether coin (XB) recharge is open and whether this user has recharged. */
class ChargeState(val xbCharge: Boolean = false, val recharged: Boolean = false)
