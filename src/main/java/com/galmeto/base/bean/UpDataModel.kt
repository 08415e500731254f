package com.galmeto.base.bean

/** The newest app version the server offers: its number, its notes and where to download it. */
class UpDataModel(val versionCode: Int = 0, val versionName: String = "", val content: String = "", val url: String = "")
