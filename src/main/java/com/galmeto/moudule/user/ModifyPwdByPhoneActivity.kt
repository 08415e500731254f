/*
 * Resets a password in two server calls. The send-code button asks LoginReposity to text the
 * entered phone and keeps the returned smsId. The submit button then sends the phone, code, smsId
 * and new password together, and closes the screen on success. Errors from either call are shown
 * as toasts.
 */
package com.galmeto.moudule.user

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.service.login.LoginReposity
import com.quararen.toast.ToastUtil

/** Forgot password: a new password for the phone, confirmed with an SMS code. */
@Route(path = "/userCenter/modifyPwdByPhone")
class ModifyPwdByPhoneActivity : SimpleBaseActivity() {
    /**
     * Holds the id from the last successful send-code call; submit sends whatever value it has at
     * the time of the tap.
     */
    private var smsId = ""

    override fun requestLayoutId() = R.layout.activity_modify_pwd_by_phone

    override fun setViewData(savedInstanceState: Bundle?) {
        title = "重置密码"
        val repository = viewModel.getRepository(LoginReposity::class.java)
        // A function rather than a value, so each tap reads the phone field as it is at that
        // moment.
        val phone = { findViewById<EditText>(R.id.etPhone).text.toString().trim() }
        findViewById<View>(R.id.tvSendCode).setOnClickListener {
            repository.sendSms(phone(), "86").subscribe({
                smsId = it.smsId
                ToastUtil.show(this, "验证码已发送")
            }, { ToastUtil.show(this, it.message) })
        }
        findViewById<View>(R.id.btnSubmit).setOnClickListener {
            val code = findViewById<EditText>(R.id.etCode).text.toString().trim()
            // The new password is sent untrimmed, unlike the phone and code.
            val password = findViewById<EditText>(R.id.etNewPwd).text.toString()
            repository.resetPassword(phone(), code, smsId, password).subscribe({
                ToastUtil.show(this, "密码已重置")
                finish()
            }, { ToastUtil.show(this, it.message) })
        }
    }
}
