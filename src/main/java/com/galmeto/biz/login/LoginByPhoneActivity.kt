/*
 * Runs phone-and-password login in two stages. The view model's result listener handles the
 * account login; then, unless loginType is 1, an IM login runs and its outcome arrives in
 * imCallback. The submit button stays disabled until the phone has at least 2 characters and the
 * password at least 8, and it is disabled again while a request is pending. loginData carries the
 * account result from the first stage to the second, and imCallback is registered in setViewData
 * and removed both after its first success and in onDestroy.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.LoginModel
import com.im.libim.iminterface.IMTIMCallBack
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.Utility
import com.galmeto.im.IMManager
import kotlinx.android.synthetic.main.login_phone_activity.*

@Route(path = "/login/loginbyphone")
class LoginByPhoneActivity : BaseActivity<LoginViewModel>() {
    //登录成功是否进入主页
    @JvmField
    var loginType = 0

    override fun observeLiveData() {
        viewModel.setResultListener(object : LoginViewModel.LoginResultListener {

            override fun onLoginStart() {
                showLoadDialog("")

            }

            override fun onLoginError(e: Throwable) {
                hideLoadDialog()
                ToastUtil.showToast(this@LoginByPhoneActivity, Utility.getErrMsg(e.message))
                // Re-enables the button that the click handler disabled, so the user can retry.
                btn_login.isEnabled = true
            }

            override fun onLoginSuccess(loginData: LoginModel) {

                // Kept for imCallback, which navigates only when this is non-null.
                this@LoginByPhoneActivity.loginData = loginData
                IMManager.setSdkConfig(LoginSdkConfig())
                // loginType 1 just closes the login screens and returns to whatever opened them,
                // with no IM login and no navigation to the main screen.
                if (loginType == 1) {
                    ActivityManager.findActivity(LoginActivity::class.java)?.let {
                        it.finish()
                    }
                    finish()
                } else {
                    IMManager.setUserinfoProvider(LoginUserinfoProvider(loginData))

                    hideLoadDialog()
                    IMManager.getInstance().login(applicationContext)
                }

            }

        })
    }

    private var imCallback = object : IMTIMCallBack {
        override fun onSuccess() {
            // Passes false, as onDestroy does, so this callback stops receiving IM results once it
            // has handled one success.
            IMManager.getInstance().registerCallback(this, false)
            IMManager.joinGroup(EnvironmentConfig.IMSDK_BIGGROUPID)
            // Looked up by name, so only this string ties the module to the main activity; if the
            // class is missing, Class.forName throws ClassNotFoundException here.
            val mainClass = Class.forName("com.talbevia.live.activity.main.MainActivity");
            LogUtil.e("main --> start")
            this@LoginByPhoneActivity.loginData?.let { mData ->
                if (ActivityManager.getInstance().hasActivity(mainClass)) {
                    LogUtil.e("main --> has")
                    EnvironmentConfig.onLogout(1);
                    EnvironmentConfig.onLogin(mData)
                    PRouter.navigate(this@LoginByPhoneActivity, "/main/main")
                } else {
                    LogUtil.e("main --> no")
                    EnvironmentConfig.onLogin(mData)
                    PRouter.navigate(this@LoginByPhoneActivity, "/main/main")
                    ActivityManager.findActivity(LoginActivity::class.java)?.let {
                        it.finish()
                    }

                    finish()
                }
            }

        }

        override fun onError(code: Int, msg: String) {
            ToastUtil.showToast(AppCache.getContext(), "$msg\n错误码： $code")
            // The account login went through but IM did not: lets the user try again.
            btn_login.isEnabled = true
        }

    }

    override fun requestLayoutId(): Int {
        return R.layout.login_phone_activity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        IMManager.getInstance().registerCallback(imCallback, true)
        ARouter.getInstance().inject(this)
        setTitle("登录")
        etUserId.addTextChangedListener(textWatcher)
        etPassWord.addTextChangedListener(textWatcher)

        btn_login.setOnClickListener {
            // Disabled to block repeated submits; onLoginError and a failed IM login turn it back on.
            btn_login.isEnabled = false
            val phone = etUserId.text.toString()
            val passWord = etPassWord.text.toString()

            viewModel.login(phone, passWord, loginType)
        }
        //忘记密码
        btn_forgetPwd.setOnClickListener {
            PRouter.navigate(this, "/userCenter/modifyPwdByPhone")
        }

        if (loginType == 0) BuryPointHelper.buryStatistic(60)
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateLoginButton()
        }
    }

    private fun updateLoginButton() {
        val phone = etUserId.text.toString()
        val passWord = etPassWord.text.toString()
        // For example, "13" with "12345678" enables the button, while a 7-character password keeps
        // it off, because the checks are length > 1 and length > 7.
        val phoneValid = phone.length > 1
        val pwdValid = passWord.length > 7

        btn_login.isEnabled = phoneValid && pwdValid
    }

    var loginData: LoginModel? = null

    override fun onDestroy() {
        super.onDestroy()
        IMManager.getInstance().registerCallback(imCallback, false)
    }
    interface Callback {
        fun onComplete()
    }
}
