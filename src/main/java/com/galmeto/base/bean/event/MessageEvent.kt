package com.galmeto.base.bean.event

class MessageEvent(val message: String)
