package com.galmeto.base.bean

import java.io.Serializable

/** The server's answer to entering a room: the stream to play and how many watch now. */
class EnterRoomModel(val playUrl: String = "", val viewers: Int = 0) : Serializable
