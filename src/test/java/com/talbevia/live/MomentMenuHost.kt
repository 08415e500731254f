package com.talbevia.live

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.example.basebean.bean.MomentModel
import com.galmeto.base.helper.UserInfoManager
import com.quararen.moment.dynamic.MyDynamicMoreDialog

/**
 * For the start only (the moment screens are absent): opens the moment menu for a moment of
 * -Dmoment.uid (default: the stored user), pinned when -Dmoment.top=true, and shows what it answered.
 */
class MomentMenuHost : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val answer = TextView(this)
        setContentView(answer)
        val uid = System.getProperty("moment.uid") ?: UserInfoManager.getUserId().toString()
        val dialog = MyDynamicMoreDialog.newInstance(MomentModel(uid, System.getProperty("moment.top") == "true"))
        dialog.topActionListener = { answer.text = "置顶操作: $it" }
        dialog.otherActionListener = { s, i -> answer.text = "其他操作: $s, $i" }
        dialog.show(supportFragmentManager)
    }
}
