/*
 * Tells a one-to-one chat (C2C) apart from a group chat.
 */
package com.example.basebean.bean.im

enum class IMConversationType {
    C2C, Group
}
