package com.galmeto.base.bean

/** The splash's boot picture: its address, the page it opens and that page's title. */
class BootImg(val image: String = "", val href: String = "", val title: String = "")
