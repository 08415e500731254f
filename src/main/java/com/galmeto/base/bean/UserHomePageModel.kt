package com.galmeto.base.bean

/** A user's home page: birthday ("y-m-d" in age), sex ("男"/"女"), is_check while the avatar is under review. */
class UserHomePageModel(
    var uid: Int = 0,
    var sex: String? = null,
    var age: String = "",
    var constellation: String? = null,
    var is_check: Boolean = false
)
