package com.talbevia.live.activity.main.homepage.pages

import androidx.fragment.app.Fragment

/** A page of the home tab. needUpDate: the user asked for a refresh, so the next one goes back to the top. */
abstract class BaseHomeSubPage : Fragment() {
    companion object {
        private var needUpDate = false

        fun setNeedUpDate(b: Boolean) {
            needUpDate = b
        }

        fun isNeedUpDate() = needUpDate
    }
}
