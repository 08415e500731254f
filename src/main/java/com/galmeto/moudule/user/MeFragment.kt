/*
 * Fills the me tab from UserInfoManager in onResume rather than in onCreateView, so a nickname or
 * avatar changed on another screen shows once the tab comes back to the front. With no stored user
 * the method returns early, and the views keep whatever they showed before.
 */
package com.galmeto.moudule.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galmeto.base.helper.UserInfoManager
import com.quararen.imageloader.ImageLoader

/** The me tab: the user's avatar, nickname and id, as stored (shown again on each return). */
class MeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_me, container, false)

    override fun onResume() {
        super.onResume()
        // A missing user skips every view update, including the avatar load.
        val user = UserInfoManager.getUserInfo() ?: return
        val view = requireView()
        view.findViewById<TextView>(R.id.tvMeNickname).text = user.nickname
        view.findViewById<TextView>(R.id.tvMeId).text = "ID: ${user.uid}"
        ImageLoader.with(requireContext()).placeholder(R.drawable.default_square_middle).load(user.avatar)
            .into(view.findViewById<ImageView>(R.id.ivMeAvatar))
    }
}
