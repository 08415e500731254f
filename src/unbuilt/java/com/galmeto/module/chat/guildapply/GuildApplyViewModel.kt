/*
 * Backs a screen listing guild join applications. loadApplyList fetches the current user's
 * applications into applyListLiveData, and dealApply sends a decision and then publishes the
 * handled member on applyResultLiveData. Failures of either request put the error message on
 * showToastLiveData.
 */
package com.galmeto.module.chat.guildapply

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.MessageSender
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage
import com.galmeto.base.service.guild.GuildReposity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

class GuildApplyViewModel(application: Application, arguments: Bundle?) : BaseViewModel(application, arguments) {

    val applyListLiveData: MutableLiveData<List<ApplyMemberModel>> by lazy {
        MutableLiveData<List<ApplyMemberModel>>()
    }
    val applyResultLiveData: MutableLiveData<ApplyMemberModel> by lazy {
        MutableLiveData<ApplyMemberModel>()
    }

    fun loadApplyList() {
        getRepository(GuildReposity::class.java).getApplyList(UserInfoManager.getUserId()).subscribe({
            applyListLiveData.value = it
        }, {
            showToastLiveData.value = it.message
        })

    }


    /**
     * Requires the organize user type to be loaded, since the !! throws before any request is made
     * otherwise.
     */
    fun dealApply(applyMember: ApplyMemberModel, action: Int) {
        getRepository(GuildReposity::class.java).dealGuildApply(applyMember.uid,
                GuildInfoManager.getOrganizeUserType()!!.organize_id, "", "list", action)
                .subscribe({

                    // Only action 1 sends the group acceptance message; other action values just
                    // publish the result.
                    if(action == 1) {
                        // 向公会群发送接受消息
                        sendAcceptMessage(applyMember)
                    }
                    // Published as soon as the send is started, without waiting for the group
                    // message to succeed.
                    applyResultLiveData.value = applyMember
                },{
                    showToastLiveData.value = it.message
                })
    }

    private fun sendAcceptMessage(applyMember: ApplyMemberModel) {
        val customMessage = GuildInviteAcceptMessage(
                applyMember.uid,
                applyMember.nickname,
                GuildInfoManager.getGroupId())
        // The guild group id is both the payload's group and the send target, and both send
        // outcomes are ignored.
        MessageSender.sendMessage(TIMConversationType.Group, GuildInfoManager.getGroupId(),customMessage,
                object: TIMValueCallBack<TIMMessage> {
                    override fun onSuccess(data: TIMMessage?) {
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
    }
}
