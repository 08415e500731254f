/*
 * Resolves the server host config, then starts both the login check and the boot image request,
 * publishing each result through its own LiveData for the splash screen. When the config request
 * fails, it may read a replacement config address from a web page through SpiderBuilder. It
 * accepts that address only if its host matches the current one, and then fetches again. After
 * repeated failures, or when the spider fails, it proceeds with the cached config. Every RxJava
 * subscription goes into one CompositeDisposable, which is disposed when the view model is
 * cleared.
 */
package com.talbevia.live.activity.splash

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import android.os.Bundle
import com.kding.spider.SpiderBuilder
import com.kding.spider.SpiderDoc
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.switchenv.SwitchEnvHelper
import com.galmeto.base.bean.BootImg
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import io.reactivex.disposables.CompositeDisposable

class SplashViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data), SpiderBuilder.SpiderCallback {

    /**
     * Counts config fetch failures, and only the first three lead to a spider attempt. For
     * example, the fourth failure makes it 4, which exceeds 3, so startup proceeds.
     */
    var retryCount = 0
    private val requests = CompositeDisposable()
    val bootImgLiveData: MutableLiveData<BootImg> by lazy { MutableLiveData<BootImg>() }
    val loginModelLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * 请求网络环境地址
     */
    @SuppressLint("CheckResult")
    fun startFetch() {
        LogUtil.debug("startFetch-->${EnvironmentConfig.HOST_CONFIG} -- ${SwitchEnvHelper.get().getEnvType().getCode()}")
        fetchHostConfig()
    }

    /**
     * 拉取地址配置信息
     */
    @SuppressLint("CheckResult")
    private fun fetchHostConfig() {
        requests.add(getRepository(ConfigReposity::class.java)
                .getHostConfig(EnvironmentConfig.HOST_CONFIG)
                .subscribe({
                    // The fetched config is cached before the login and boot image requests are
                    // sent.
                    EnvironmentConfig.updateCacheConfig(it)
                    checkLogin()
                    fetchBootImg()
                },{
                    it.printStackTrace()
                    // When the environment code is 2, the spider fallback is skipped and startup
                    // continues on the existing config.
                    if (SwitchEnvHelper.get().getEnvType().getCode() == 2) {
                        checkLogin()
                        fetchBootImg()
                    } else {
                        //采用爬虫方式拉取host地址
                        if (++retryCount > 3) {
                            checkLogin()
                            fetchBootImg()
                        } else {
                            // The callback's onSuccess or onError continues the flow, so nothing
                            // else is called here.
                            SpiderBuilder().timeout(8000).callback(this).url("https://www.zhihu.com/question/349806849")//知乎提问网址
                            .start()
                        }
                    }
                }))
    }

    /**
     * 请求爬虫成功
     */
    override fun onSuccess(s: String?, doc: SpiderDoc?) {
        LogUtil.debug("startFetch SpiderBuilder onSuccess --> $s")
        // The page is anyone's to edit: only an address on the configured config server is taken.
        if (Uri.parse(s).host != Uri.parse(EnvironmentConfig.HOST_CONFIG).host) {
            // A mismatched address is handled like a spider failure, so startup continues with the
            // cached config.
            onError(null)
            return
        }
        // A matching address is fetched again, and a further failure counts toward retryCount.
        EnvironmentConfig.HOST_CONFIG = s
        startFetch()
    }

    /**
     * 请求爬虫失败或超时
     */
    override fun onError(e: Exception?) {
        LogUtil.e("startFetch SpiderBuilder error --> ${e?.message}")
        // Both requests still go out, so the splash screen gets its two results even without a new
        // host config.
        checkLogin()
        fetchBootImg()
    }

    @SuppressLint("CheckResult")
    private fun fetchBootImg() {
        requests.add(getRepository(ConfigReposity::class.java)
                .getBootImg()
                .subscribe({
                    bootImgLiveData.value = it
                }, {
                    // Posting null on failure still lets the activity mark the image step as
                    // finished.
                    bootImgLiveData.value = null
                    it.printStackTrace()
                }))
    }

    @SuppressLint("CheckResult")
    private fun checkLogin() {
        // Without stored user info, no request is made and false is published at once.
        if (UserInfoManager.getUserInfo() != null) {
            autoLogin()
        } else {
            loginModelLiveData.value = false
        }
    }

    @SuppressLint("CheckResult")
    private fun autoLogin() {

        requests.add(getRepository(LoginReposity::class.java)
                .autoLogin(UserInfoManager.getUserId())
                .subscribe({
                    // The response's uid is overwritten with the stored user id before the model
                    // is saved.
                    it.uid = UserInfoManager.getUserId()
                    UserInfoManager.updateLoginModel(it)
                    loginModelLiveData.value = true
                }, {
                    loginModelLiveData.value = false
                    it.printStackTrace()
                }))
    }

    override fun onCleared() = requests.dispose()
}
