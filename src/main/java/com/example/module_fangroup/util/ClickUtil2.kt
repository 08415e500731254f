package com.example.module_fangroup.util

/** Lets one click through per second. */
object ClickUtil2 {
    private var last = 0L

    fun isNotFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - last < 1000) return false
        last = now
        return true
    }
}
