package com.galmeto.base.bean

import com.example.basebean.bean.LoginModel

/** The logged-in user as the screens show it; sex is "1" or "2", isOfficial "1" for official. */
class UserInfo(
    var uid: String,
    var nickname: String?,
    var avatar: String?,
    var sex: String?,
    var sign: String?,
    var isOfficial: String?
) {
    constructor(model: LoginModel) : this(model.uid.toString(), model.nickname, model.avatar, model.sex, model.sign, model.isOfficial)
}
