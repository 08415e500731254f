package com.galmeto.base.utils

private val constellations = arrayOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
    "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")

/** The first day of each month that belongs to the next sign. */
private val firstDays = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

/** The zodiac sign of a month and day ("03", "21" -> 白羊座). */
fun getConstellationStr(month: String, day: String): String {
    val m = month.toInt()
    return constellations[if (day.toInt() < firstDays[m - 1]) m - 1 else m]
}
