package com.galmeto.base.bean.event

/** A message posted on the EventBus. */
class MessageEvent(val message: String)
