/*
 * Login screen that plays a looping background video and sends the user down one of several
 * sign-in paths: QQ or WeChat through the view model, a phone-number screen, or, when the
 * application id is 72, a one-key login through OauthManager. Every login button first checks a
 * stored protocol-read flag and shows the protocol dialog instead when it is unset. The view model
 * reports progress through the listener installed in observeLiveData, which shows and hides the
 * load dialog and, on success, records the login and opens the main screen. Lifecycle callbacks
 * suspend and resume the video and schedule a delayed hide for a load dialog still showing on
 * return, while the update check started in setViewData arrives through LiveData.
 */
package com.galmeto.biz.login

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.phone.live.phonelogin.ConfigUtils
import com.phone.live.phonelogin.OauthManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.example.basebean.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.Utility
import com.galmeto.bzupdate.UpdateHelper
import androidx.fragment.app.DialogFragment

@Route(path = "/login/login")
class LoginActivity : BaseActivity<LoginViewModel>(), View.OnClickListener {
    companion object {
        /**
         * Generated once per class load; onActivityResult forwards every request code other than
         * this one to UShare.
         */
        val REQUEST_CODE = RequestCodeCreator.generate()
    }

    /**
     * Set when the phone button is tapped under app id 72, so a failed one-key auth can open the
     * phone screen instead of leaving the user here.
     */
    private var needPhoneFallback = false
    /**
     * Starts true, so a tap before prepareNumber reports still tries one-key login; a
     * prepareNumber failure or an auth error outside the excluded codes turns it false, after
     * which the phone button goes straight to the phone screen.
     */
    private var useOneKeyLogin = true

    override fun observeLiveData() {
        viewModel.setActivityHandler(this)
        // The listener is what ends the load dialog for social and one-key logins; every start,
        // error and success from the view model passes through it.
        viewModel.setResultListener(object : LoginViewModel.LoginResultListener {
            override fun onLoginStart() {
                LogUtil.d("lgoin--onLoginStart")
                showLoadDialog("")
            }

            override fun onLoginError(e: Throwable) {
                LogUtil.d("lgoin--onLoginFailed")
                hideLoadDialog()
                // Joins fixed failure text with the result of Utility.getErrMsg on the exception
                // message.
                ToastUtil.show(this@LoginActivity, "登录失败\n${Utility.getErrMsg(e.message)}")
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                LogUtil.d("lgoin--onLoginSuccess")
                hideLoadDialog()
                // The login data is handed to EnvironmentConfig before the main route opens and
                // this screen finishes.
                EnvironmentConfig.onLogin(loginData)
                PRouter.open(this@LoginActivity, "/main/main")
                finish()
            }

        })

        // A null update value is skipped by it?.run; a non-null model goes to UpdateHelper with
        // the authority "<packageName>.fileProvider".
        viewModel.getUpdateLiveData().observe(this, Observer<UpDataModel> {
            it?.run {
                UpdateHelper(this@LoginActivity, "${packageName}.fileProvider").handleUpdate(this, false)
            }

        })
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // From Lollipop on, the layout extends under a transparent status bar; older versions set
        // the fullscreen flag instead, hiding the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

    }

    override fun requestLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.loginByQQ).setOnClickListener(this)
        findViewById<ImageView>(R.id.loginByWeixin).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnPhone).setOnClickListener(this)
        // Returning true consumes every long press on the root view, so no further long-click
        // handling runs.
        mRootView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return true
            }
        })
        findViewById<TextView>(R.id.tvUserPrivate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener(this)

        val videoUri = Uri.parse("android.resource://" + packageName + "/raw/" + R.raw.login_bg_video)
        // loop the background video
        findViewById<VideoView>(R.id.videoView).setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                // Setting the URI again and seeking to 0 makes each completion restart playback
                // from the beginning.
                findViewById<VideoView>(R.id.videoView).setVideoURI(videoUri)
                findViewById<VideoView>(R.id.videoView).seekTo(0)
                findViewById<VideoView>(R.id.videoView).start()
            }
        })
        findViewById<VideoView>(R.id.videoView).setVideoURI(videoUri)
        findViewById<VideoView>(R.id.videoView).start()
        // Only app id 72 prepares the number in advance; its outcome sets useOneKeyLogin before
        // any tap.
        if (72 == BaseApplication.appId) {
            OauthManager.getInstance().prepareNumber(this, object : OauthManager.PrepareNumCallBack {
                override fun onSuccess() {
                    useOneKeyLogin = true
                }

                override fun onFailed(code: Int, msg: String) {
                    useOneKeyLogin = false
                }
            })
        }
        // The result arrives through the update LiveData observed in observeLiveData.
        viewModel.checkUpdate()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.videoView).suspend()
        // Drops a pending hide so it cannot fire while the screen is paused; onResume posts it
        // again if needed.
        MainThreadHelper.removeCallbacks(hideLoadRunnable)
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView>(R.id.videoView).resume()
        // If the load dialog is still up on return, for example after a third-party login screen,
        // it is hidden 3000 ms later unless a login callback hides it first; removing before
        // posting keeps at most one hide pending.
        loadDialog?.let {
            if (it.isShowing) {
                MainThreadHelper.removeCallbacks(hideLoadRunnable)
                MainThreadHelper.postDelayed(hideLoadRunnable, 3000)
            }
        }
        LogUtil.d("lgoin--onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.videoView).suspend()
        findViewById<VideoView>(R.id.videoView).stopPlayback()
    }


    fun isProtocolRead(): Boolean {
        // Defaults to false, so a fresh install sees the protocol dialog on its first login tap.
        return SpUtil.get("protocolConfig").getBoolean("isReadProtocol", false)
    }

    /**
     * The negative button opens a tip dialog saying login cannot continue; the positive button
     * only dismisses, and no flag is written in this method.
     */
    fun showProtocolDialog() {
        val dialog = ProtocolDialog.TipBuild().listener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogNegativeClick(dialog: DialogFragment, data: Any) {
                super.onDialogNegativeClick(dialog, data)
                val commonTipDialog = CommonTipDialog.TipBuild()
                        .setContent("若不同意协议则无法继续登录哦")
                        .setTitle("提示")
                        .setPositiveText("确定").build()
                commonTipDialog.show(supportFM)
            }

            override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                super.onDialogPositiveClick(dialog, data)
                dialog.dismiss()
            }

            override fun onDismiss(dialog: DialogFragment, data: Any) {
                super.onDismiss(dialog, data)
            }

        }).build()
        dialog.show(supportFM, this)
    }

    override fun onClick(v: View?) {
        // Each branch compares v with a fresh lookup of its view; clicks from any other view do
        // nothing.
        when (v) {
            findViewById<ImageView>(R.id.loginByQQ) -> {
                if (isProtocolRead()) {
                    viewModel.login(Platform.QQ)
                } else {
                    showProtocolDialog()
                }
            }

            findViewById<ImageView>(R.id.loginByWeixin) -> {
                if (isProtocolRead()) {
                    viewModel.login(Platform.Wechat)
                } else {
                    showProtocolDialog()
                }
            }
            findViewById<ImageView>(R.id.btnPhone) -> {
                if (isProtocolRead()) {
                    // Trace: app 72 with useOneKeyLogin true starts one-key login, with it false
                    // opens the phone screen; every other app id opens the phone screen directly.
                    if (72 == BaseApplication.appId) {
                        needPhoneFallback = true
                        if (useOneKeyLogin) {
                            startOneKeyLogin()
                        } else {
                            PRouter.open(this, "/login/loginbyphone")
                        }
                    } else {
                        PRouter.open(this, "/login/loginbyphone")
                    }
                } else {
                    showProtocolDialog()
                }
            }
            findViewById<TextView>(R.id.tvUserPrivate) -> {
                var webTransportModel = WebTransportModel()
                webTransportModel.title = "隐私政策"
                // Locale country "CN" selects the Ch URL; any other country gets the Hk URL.
                if (resources.configuration.locale.country == "CN") {
                    webTransportModel.url = WebUrlConfig.privacyscCh
                } else {
                    webTransportModel.url = WebUrlConfig.privacyscHk
                }
                // The model is passed as a Serializable under "web_url_model" to the /web/web
                // route.
                PRouter.openPostcard(this, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel))
            }

            findViewById<TextView>(R.id.tvUserAgreement) -> {
                var webTransportModel = WebTransportModel()
                webTransportModel.title = "用户协议"
                if (resources.configuration.locale.country == "CN") {
                    webTransportModel.url = WebUrlConfig.lanprotocolscCh
                } else {
                    webTransportModel.url = WebUrlConfig.lanprotocolscHk
                }
                PRouter.openPostcard(this, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel))
            }
        }

    }

    private fun startOneKeyLogin() {
        // Hidden again by the other-login callback, by auth failure, or by the result listener
        // once oneKeyLogin finishes.
        showLoadDialog("")
        OauthManager.getInstance().startAuth(this, 2, object : ConfigUtils.OtherLoginCallBack {
            override fun onOtherLogin() {
                hideLoadDialog()
                PRouter.open(this@LoginActivity, "/login/loginbyphone")
            }

        }, object : OauthManager.OauthCallBack {
            override fun onAuthSuccess(appId: String, accessToken: String, telecom: String, timestamp: String, randoms: String, sign: String, version: String, device: String) {
                LogUtil.d("onekeyLogin sign-->$sign")
                useOneKeyLogin = true
                // On auth success the load dialog stays up; the view model's result listener hides
                // it.
                viewModel.oneKeyLogin(appId, "APP_SECRET_PLACEHOLDER", accessToken, telecom, timestamp, randoms, sign, version, device)

            }

            override fun onAuthFailed(errCode: Int, errMsg: String?) {
                hideLoadDialog()
                LogUtil.d("onekeyLogin code-->$errCode$errMsg")
                // Every error code except 1011 shows the SDK message as a toast.
                if (1011 != errCode) {
                    ToastUtil.show(this@LoginActivity, errMsg)
                }

                // Codes 1011, 1022 and 1031 leave useOneKeyLogin unchanged, so the next tap
                // retries one-key login; any other code disables it and, once the phone button has
                // been tapped, opens the phone screen. Example: 1022 shows a toast but opens
                // nothing.
                if (1011 != errCode && 1022 != errCode && 1031 != errCode) {
                    useOneKeyLogin = false
                    if (needPhoneFallback) {
                        PRouter.open(this@LoginActivity, "/login/loginbyphone")
                    }
                }

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("lgoin--onActivityResult $requestCode --- $resultCode")
        if (requestCode != REQUEST_CODE) {
            // Other request codes go to UShare so the sharing SDK can finish QQ or WeChat logins
            // it started.
            UShare.onActivityResult(requestCode, resultCode, data)
        }

        // A cancel from any request hides the load dialog, since no login callback may follow.
        if (resultCode == RESULT_CANCELED) {
            hideLoadDialog()
        }

    }

    override fun onBackPressed() {
        // super is not called, so back handling is left entirely to ActivityManager.handleBack.
        ActivityManager.getInstance().handleBack()
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * One shared instance, so removeCallbacks in onPause and onResume matches the runnable that
     * was posted.
     */
    private val hideLoadRunnable: HideRunnable = HideRunnable()

    inner class HideRunnable : Runnable {

        override fun run() {
            hideLoadDialog()
        }
    }


}
