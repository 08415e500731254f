/*
 * Builds conversation-list entries from Tencent IM conversations and formats their times.
 * loadRecentMessages fetches recent messages and passes them through toConversationItem to the
 * caller's TIMEXTConvert, which gets null on error or when no entry should be shown.
 * toConversationItem picks the message to show per conversation type, using getMessageShowText for
 * its text and getDraftText for any draft. formatTime is independent and turns a millisecond
 * timestamp into a today, yesterday or date label.
 */
package com.galmeto.module.chat.ext

import com.quararen.logger.LogUtil
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt

import java.text.SimpleDateFormat
import java.util.Calendar

fun TIMConversation.loadRecentMessages(convert: TIMEXTConvert?) {
    val conversationExt = TIMConversationExt(this)
    // Requests 20 messages with no anchor message, and the callback always reports through
    // convert; when convert is null the result is dropped.
    conversationExt.getMessage(20, null, object : TIMValueCallBack<List<TIMMessage>?> {
        override fun onSuccess(o: List<TIMMessage>?) {
            // 转换为有用的数据实体
            convertMessages(o)
        }

        fun convertMessages(list: List<TIMMessage>?) {

            convert?.onConvert(toConversationItem(list, this@loadRecentMessages, conversationExt))
        }

        // The error code and text are discarded, so the caller sees the same null as for an empty
        // or filtered-out conversation.
        override fun onError(i: Int, s: String?) {
            convert?.onConvert(null)
        }
    })
}


fun toConversationItem(list: List<TIMMessage>?, timConversation: TIMConversation, timConversationExt: TIMConversationExt): ConversationItem? {
    if (null == list || list.isEmpty()) {
        return null
    }


    // C2C shows the first message with valid display text, Group only the guild's own group, and
    // System or any other type yields null.
    when (timConversation.type) {
        TIMConversationType.C2C -> {
            val result = ArrayList<TIMMessage>()
            // 按展示文本过滤消息
            for (message in list) {
                if (TextMessage.isValidText(getMessageShowText(message))) {
                    result.add(message)
                }
            }
            // The read-mark call is not awaited and its outcome is ignored; null is returned at
            // once.
            if (result.isEmpty()) {
                // 将会话的最近已读消息设置为 null
                timConversationExt.setReadMessage(null,
                        object : TIMCallBack {
                            override fun onError(p0: Int, p1: String?) {
                            }

                            override fun onSuccess() {
                            }
                        })
                // C2C 会话，所有消息都过滤掉了，直接丢弃
                return null
            }

            // The first valid message in the order the SDK returned the list is used for both the
            // text and the time.
            val timMessage = result[0]
            val item = ConversationItem()
            item.timConversation = timConversation
            item.peer = timConversation.peer
            item.hasDraft = timConversationExt.hasDraft()
            item.draftStr = timConversation.getDraftText()
            item.message = getMessageShowText(timMessage)
            item.time = timMessage.timestamp()
            LogUtil.d("item.message---> ${item.message}")
            return item
        }
        TIMConversationType.Group -> {
            // Any group other than the current guild group is dropped, and here list[0] is used
            // without the validity filter, so its text may be empty.
            if (GuildInfoManager.getGroupId() == timConversation.peer) {
                val lastMessage = list[0]
                val messageShowText = getMessageShowText(lastMessage)
                val item = ConversationItem()
                item.timConversation = timConversation
                item.peer = timConversation.peer
                item.hasDraft = timConversationExt.hasDraft()
                item.draftStr = timConversation.getDraftText()
                item.message = messageShowText
                item.time = lastMessage.timestamp()
                return item
            } else 
                return null
        }
        TIMConversationType.System -> {
            return null
        }
    }
    return null
}

/**
 * Returns the draft's user-defined bytes decoded with the platform default charset, or an empty
 * string when there is no draft or no data.
 */
fun TIMConversation.getDraftText(): String{
    val timConversationExt = TIMConversationExt(this)
    val draft = timConversationExt.draft
    //是否存在草稿
    val userDefinedData = draft?.userDefinedData
    if (userDefinedData != null) {
       return String(userDefinedData)
    }
    return ""
}

/**
 * 获取消息展示文本
 */
private fun getMessageShowText(message: TIMMessage): String {
    // A message with no elements shows as empty text, which the C2C filter then rejects.
    if (message.elementCount <= 0) {
        return ""
    }
    val element = message.getElement(0)
    // Only the first element decides the label; when parsing a GroupSystem or Custom message
    // returns null, it falls through to the same parse below and ends as an empty string.
    when (element.type) {
        TIMElemType.Sound -> return "[语音]"
        TIMElemType.Image -> return "[图片]"
        TIMElemType.GroupSystem, TIMElemType.Custom -> {
            val imMessage = MessageReceiver.parseMessage(message)
            if (imMessage != null) {
                return imMessage.convShowContent
            }
        }
    }
    val imMessage = MessageReceiver.parseMessage(message)
    return if (imMessage != null) imMessage.convShowContent else ""
}

/**
 * 时间格式化为今天，昨天，或者日期
 */
fun formatTime(time: Long): String {
    val c = Calendar.getInstance()
    c.timeInMillis = time
    val nowC = Calendar.getInstance()
    val yearT = c[Calendar.YEAR]
    val day = c[Calendar.DAY_OF_YEAR]
    val yearN = nowC[Calendar.YEAR]
    val dayN = nowC[Calendar.DAY_OF_YEAR]
    c.clear()
    nowC.clear()
    val diffYear = yearN - yearT
    // Compares calendar year and day-of-year in the default time zone and caps the gap at 2; for
    // example, day 100 seen on day 103 gives min(3, 2) = 2 and the MM/dd form.
    val gap = if (diffYear == 0) { //同一年
        Math.min(dayN - day, 2)
    } else {
        -1
    }
    // A different year gives -1 and the full date, even for 31 Dec seen on 1 Jan; a later day in
    // the same year gives a negative gap and also the full date.
    return when (gap) {
        -1 -> SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(time)
        0 -> SimpleDateFormat("今天 HH:mm").format(time)
        1 -> SimpleDateFormat("昨天 HH:mm").format(time)
        2 -> SimpleDateFormat("MM/dd HH:mm").format(time)
        else -> SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(time)
    }
}
