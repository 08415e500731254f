/*
 * Loads and edits the user's profile for the edit screen. loadUserHomePage and uploadAvatar both
 * publish a UserHomePageModel through the same LiveData, so the last answer to arrive is the one
 * shown. Every failure becomes a toast message through showToastLiveData. updateUserInfo saves the
 * profile on the server and copies part of the answer into the stored login.
 */
package com.galmeto.moudule.user.edit

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * Observers read one page model; both loading and an avatar upload replace it.
 */
class UserInfoEditViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    private val userHomePageLiveData = MutableLiveData<UserHomePageModel>()

    fun userHomePageData(): LiveData<UserHomePageModel> = userHomePageLiveData

    @SuppressLint("CheckResult")
    fun loadUserHomePage(uid: Int) {
        getRepository(UserReposity::class.java).userHomePage(uid)
            .subscribe({ userHomePageLiveData.value = it }, { showToastLiveData.value = it.message })
    }

    /** The server keeps the new avatar for review and answers the home page that says so. */
    @SuppressLint("CheckResult")
    fun uploadAvatar(path: String) {
        getRepository(UserReposity::class.java).uploadAvatar(RequestBody.create(MediaType.parse("image/*"), File(path)))
            .subscribe({
                userHomePageLiveData.value = it
                showToastLiveData.value = "头像已提交审核"
            }, { showToastLiveData.value = it.message })
    }

    /** On success the stored user takes the saved nickname, sign and sex. */
    @SuppressLint("CheckResult")
    fun updateUserInfo(nickname: String, age: String, sign: String, sex: String, constellation: String) {
        getRepository(UserReposity::class.java).updateUserInfo(nickname, age, sign, sex, constellation)
            .subscribe({ saved ->
                UserInfoManager.getLoginModel()?.let {
                    it.nickname = saved.nickname
                    it.sign = saved.sign
                    it.sex = saved.sex
                    UserInfoManager.updateLoginModel(it)
                }
                showToastLiveData.value = "保存成功"
            }, { showToastLiveData.value = it.message })
    }
}
