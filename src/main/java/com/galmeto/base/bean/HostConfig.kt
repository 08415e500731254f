package com.galmeto.base.bean

/** Where the API server is, as the host config answers it. */
class HostConfig(val host: String = "")
