package com.example.basebean.bean

/** A fan group the user joined, as the list shows it. */
class FanModelBean {
    var auid = ""
    var nickname = ""
    var avatar = ""
    var groupID = ""
    var fans_level = 0
    var intimacy = 0
    var isExpire = 0
}

/** The real-love sheet: the anchor's group (anchorList) and the user's membership (fansList). */
class FanGroupDataBean {
    var anchorList: FanAnchorBean? = null
    var fansList: FanMemberBean? = null
}

/** An anchor's fan group; also a row of the ranking. */
class FanAnchorBean {
    var auid = ""
    var avatar = ""
    var nickname = ""
    var fans_title = ""
    var fansRankNum = "0"
    var level = 0
    var progress = 0
    var total_intimacy = 0
    var next_intimacy = 0
}

/** A member of a fan group; isFans 0 when the user is not one. */
class FanMemberBean {
    var uid = 0
    var nickname = ""
    var avatar = ""
    var isFans = 0
    var isExpire = 0
    var fans_level = 0
    var intimacy = 0
    var next_intimacy = 0
    var diff_intimacy = 0
}

/** A group goal; status 0 = join first, 1 = to do, 2 = done (claim it), 3 = claimed. */
class GroupGoalBean {
    var id = 0
    var status = 0
    var title = ""
    var intimacy = 0
}

class FinishTaskBean {
    var task_id = ""
    var desctxt = ""
}

class FanPrivilegeBean {
    var level = 0
    var title = ""
    var desc = ""
}

class GroupMessageBean {
    var nickname = ""
    var text = ""
}
