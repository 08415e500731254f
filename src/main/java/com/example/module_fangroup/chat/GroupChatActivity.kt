/*
 * Shows a fan group's chat as an ARouter route. On setup it loads the messages for the group id
 * from the conv_peer extra and shows them. The send button posts the typed text, then shows the
 * list the server returns in place of the current one and scrolls to the end. Requests go straight
 * through the repository with no loading state, and errors are only toasted.
 */
package com.example.module_fangroup.chat

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.basebean.bean.GroupMessageBean
import com.example.module_fangroup.FanReposity
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.LineAdapter
import com.galmeto.base.SimpleBaseActivity
import com.quararen.toast.ToastUtil

/** A fan group's chat (conv_peer = group id, auidname = the anchor): its messages and a box to send one. */
@Route(path = "/message/fanoOficial")
@SuppressLint("CheckResult")
class GroupChatActivity : SimpleBaseActivity() {
    /**
     * Each row hides the avatar and shows the sender and the text.
     */
    private val adapter = LineAdapter<GroupMessageBean> { helper, item ->
        helper.setGone(R.id.img_line, false).setText(R.id.tv_line_title, item.nickname).setText(R.id.tv_line_value, item.text)
    }
    /**
     * A missing extra gives an empty group id, which is still sent.
     */
    private val groupId by lazy { intent.getStringExtra("conv_peer") ?: "" }
    private val repo get() = viewModel.getRepository(FanReposity::class.java)

    override fun requestLayoutId() = R.layout.activity_group_chat

    override fun setViewData(savedInstanceState: Bundle?) {
        // Setting title calls BaseActivity.onTitleChanged, which updates the built title bar; a
        // missing auidname shows as "null".
        title = "${intent.getStringExtra("auidname")}的真爱团"
        val list = findViewById<RecyclerView>(R.id.rv_messages)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        repo.groupMessages(groupId).subscribe(::show) { ToastUtil.show(this, it.message) }
        findViewById<android.view.View>(R.id.btn_send).setOnClickListener {
            val box = findViewById<EditText>(R.id.et_message)
            // Blank text is not sent, and the box is cleared only after the server answers.
            if (box.text.isNotBlank()) repo.sendGroupMessage(groupId, box.text.toString()).subscribe({
                box.setText("")
                show(it)
            }) { ToastUtil.show(this, it.message) }
        }
    }

    private fun show(messages: List<GroupMessageBean>) {
        adapter.setNewData(messages)
        // Scrolls to the last message so the newest one is visible.
        findViewById<RecyclerView>(R.id.rv_messages).scrollToPosition(messages.size - 1)
    }
}
