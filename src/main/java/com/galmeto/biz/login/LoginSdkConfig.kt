package com.galmeto.biz.login

import com.galmeto.im.SdkConfig

/** The IM settings of a fresh login: the app's own. */
class LoginSdkConfig : SdkConfig
