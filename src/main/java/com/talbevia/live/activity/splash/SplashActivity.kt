/*
 * Runs the launch screen: once storage permission is granted it asks SplashViewModel to load the
 * host config, then waits for both the boot image result and the login result before moving on.
 * Each LiveData observer sets its own finished flag and calls startCountDown, which acts only when
 * both flags are true. With a boot image, the countdown view is shown, and its finish or a tap
 * leads to navigate. Without one, navigation runs after one second. navigate opens the main or
 * login screen according to loggedIn and finishes this activity.
 */
package com.talbevia.live.activity.splash

import android.Manifest
import androidx.lifecycle.Observer
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.talbevia.live.R
import com.talbevia.live.widght.CountDownView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.quararen.ut.MainThreadHelper
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.WebTransportModel
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity<SplashViewModel>() {

    // Stays false unless the login result delivers true; a null result leaves it unchanged.
    private var loggedIn = false
    private var loginFinished = false
    private var adFinished = false
    // Set only when the delivered image URL is non-empty; startCountDown uses it to choose between
    // the countdown and the one-second delay.
    private var bootImg : BootImg? = null

    override fun observeLiveData() {
        viewModel.bootImgLiveData.observe(this, Observer {
            // Marked finished even when the value is null or the image URL is empty, so a failed
            // boot image request does not block startup.
            adFinished = true
            it?.apply {
                if (image.isNotEmpty()) {
                    bootImg = this

                    ivCover.visibility = View.VISIBLE

                    ImageLoader.with(this@SplashActivity)
                        .load(image)
                        .into(ivCover)

                    // The cover becomes a link to the web screen, carrying the link and the title,
                    // only when a link is present.
                    if (href.isNotEmpty()) {
                        ivCover.setOnClickListener {
                            PRouter.navigate(this@SplashActivity, ARouter.getInstance()
                                .build("/web/web")
                                .withSerializable("web_url_model", WebTransportModel().also { model ->
                                    model.url = href
                                    model.title = title
                                })
                            )
                        }
                    }
                }
            }
            startCountDown()
        })

        viewModel.loginModelLiveData.observe(this, Observer {
            loginFinished = true
            if (it != null) {
                loggedIn = it
            }
            startCountDown()
        })
    }

    override fun isToolBarEnable() = false

    override fun requestLayoutId() = R.layout.activity_splash

    override fun setViewData(savedInstanceState: Bundle?) {
        cdvTime.setOnClickListener {
            // Taps act only while the countdown is running, so a tap before start or after finish
            // does nothing.
            if (cdvTime.isCounting()) {
                cdvTime.stop()
                navigate()
            }
        }
        cdvTime.setOnCountDownFinishListener(object : CountDownView.OnCountDownFinishListener {

            override fun onFinish() {
                navigate()
            }
        })
        requestPermissions()
    }

    private fun requestPermissions() {
        // Only storage write access is requested, and the view model fetch starts only after it is
        // granted, so the splash waits until then.
        permissionHelper.requestPermissions(mapOf(Pair(Manifest.permission.WRITE_EXTERNAL_STORAGE, "文件读写权限")), object : PermissionCallback {

            override fun onGranted() {
                LogUtil.debug("获取文件读取权限成功")
                //拿到权限后去拉取网络环境
                viewModel.startFetch()

            }

            override fun onDenied(permission: String?, reason: String?) {
                LogUtil.debug("获取文件读取权限失败")
                Toast.makeText(this@SplashActivity, "APP需要获取相关权限才能运行", Toast.LENGTH_SHORT).show()
                // A denial shows a toast and asks again, so the flow cannot continue until
                // permission is granted.
                requestPermissions()
            }
        })
    }

    private fun navigate() {
        if (loggedIn) {
            goToMain()
        } else {
            goToLogin()
        }
    }

    private fun startCountDown() {
        // Called from both observers, it proceeds only on the second result, whichever arrives
        // last.
        if (adFinished && loginFinished) {
            if (bootImg != null) {
                cdvTime.visibility = View.VISIBLE
                cdvTime.start()
            } else {
                // Without a boot image there is nothing to show, so navigation follows after a
                // fixed one-second delay.
                MainThreadHelper.postDelayed({
                    navigate()
                }, 1000L)
            }
        }
    }

    private fun goToLogin() {
        PRouter.openPath(this,"/login/login")
        finish()
    }

    private fun goToMain() {
        PRouter.openPath(this,"/main/main")
        finish()
    }

}
