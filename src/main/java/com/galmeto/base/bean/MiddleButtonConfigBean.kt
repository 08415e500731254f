package com.galmeto.base.bean

/** The main screen's middle button: its animation, and the page it opens ("1" = a web page). */
class MiddleButtonConfigBean(var image: String? = null, var outside_url: String? = null, var title: String? = null, var href: String? = null)
