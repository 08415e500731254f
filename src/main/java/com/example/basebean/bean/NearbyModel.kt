package com.example.basebean.bean

/** A user nearby: who (host), where (lbs, distance in km), and whether online or live (1 = yes). */
class NearbyModel(
    var host: Host = Host(),
    var lbs: Lbs = Lbs(),
    var distance: String? = null,
    var state: String? = null,
    var online: Int = 0,
    var online_live: Int = 0
) {
    class Host(var username: String? = null, var avatar: String? = null)

    class Lbs(var address: String? = null)
}
