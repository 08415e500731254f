/*
 * Logs a user in with a phone number and an SMS code. Tapping the send view checks the number,
 * asks the view model to send a code for the chosen country code, and starts a 60-second
 * countdown. A Timer thread drives the countdown and posts to a main-thread Handler that updates
 * the send view. The sms id arrives through LiveData and is later sent with the typed code to
 * validateSmsCode. Login callbacks show and hide a loading dialog; on success they record the uid,
 * hand the model to EnvironmentConfig, open /main/main and close this screen. The country code is
 * picked in ChooseCountryCodeActivity and read back from the result.
 */
package com.galmeto.biz.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.example.basebean.bean.LoginModel;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.SmsOverseas;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.utils.FirebaseMobclickAgent;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.base.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class LoginByCodeActivity extends BaseActivity<LoginByCodeViewModel> implements View.OnClickListener {

    private static final String POSITION_KEY = "position";
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView sendCodeView;
    private TextView modifyPwdView;
    private TextView countryCodeView;
    private TextView loginByPhoneView;
    /**
     * Set on the first send tap, even if the number then fails validation, and never reset; the
     * code watcher only enables the login button once it is true.
     */
    private boolean codeRequested = false;
    private int unusedCounter;
    /**
     * True from startCountdown until the timer finishes or cancelCountdown runs; while true, send
     * taps are ignored and the send view keeps its inactive style.
     */
    private boolean countingDown = false;
    private TimerTask countdownTask;
    private Timer countdownTimer;
    private final int countdownSeconds = 60;
    /**
     * The message kinds that the timer posts to the handler below.
     */
    private final int msgCountdown = 1;
    private final int msgResend = 2;
    /**
     * Increased by the timer thread once per tick and reset to 0 at each countdown start.
     */
    private int elapsedSeconds = 0;

    /**
     * Keeps its initial value until the send-SMS LiveData delivers, and is passed unchanged into
     * validateSmsCode.
     */
    private String smsId = "";

    @Override
    protected void observeLiveData() {
        viewModel.getSendSmsLiveData().observe(this, new Observer<SmsOverseas>() {
            @Override
            public void onChanged(SmsOverseas smsOverseas) {
                smsId = smsOverseas.getSmsId();
            }
        });
        viewModel.setResultListener(new LoginByCodeViewModel.LoginResultListener() {
            @Override
            public void onLoginStart() {
                showLoadDialog("");
            }

            @Override
            public void onLoginError(Throwable throwable) {
                hideLoadDialog();
                ToastUtil.show(LoginByCodeActivity.this, "登录失败" + throwable.getMessage());
            }

            @Override
            public void onLoginSuccess(LoginModel model) {
                hideLoadDialog();
                // Order on success: record the uid for analytics, give the model to
                // EnvironmentConfig, open the main route, then finish so Back does not return to
                // this screen.
                FirebaseMobclickAgent.INSTANCE.login(LoginByCodeActivity.this, String.valueOf(model.uid));
                EnvironmentConfig.onLogin(model);
                PRouter.openUrl(LoginByCodeActivity.this, "/main/main");
                LoginByCodeActivity.this.finish();
            }
        });
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_login_by_code;
    }

    @Override
    protected void setViewData(Bundle savedInstance) {
        setTitle("短信登录");
        phoneInput = findViewById(R.id.userId);
        codeInput = findViewById(R.id.etCode);
        passwordInput = findViewById(R.id.passWord);
        loginButton = findViewById(R.id.btn_login);
        sendCodeView = findViewById(R.id.strCode);
        modifyPwdView = findViewById(R.id.text_modify_pwd_by_former);
        countryCodeView = findViewById(R.id.tvCountryCode);
        loginByPhoneView = findViewById(R.id.btn_login_by_phone);
        loginButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        modifyPwdView.setOnClickListener(this);
        loginByPhoneView.setOnClickListener(this);
        // setFlags replaces the paint's whole flag set instead of adding to it, so any flags set
        // earlier are cleared.
        modifyPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only exactly 11 characters with no countdown running gets the active style. For
                // example, 10 or 12 digits stay inactive. This changes only the look; onClick
                // still handles a tap either way.
                if (charSequence.length() == 11 && !countingDown) {
                    sendCodeView.setBackgroundDrawable(ContextCompat.getDrawable(LoginByCodeActivity.this, R.drawable.btn_modify_password));
                    sendCodeView.setTextColor(ContextCompat.getColor(LoginByCodeActivity.this, R.color.white));
                } else {
                    sendCodeView.setBackgroundResource(R.drawable.btn_modify_password_n);
                    sendCodeView.setTextColor(ContextCompat.getColor(LoginByCodeActivity.this, R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is never disabled again here, so clearing the code afterwards leaves
                // it enabled.
                if (codeRequested && charSequence.length() > 0) {
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login) {
            submitLogin();
        } else if (id == R.id.strCode) {
            // Repeated taps during a countdown do nothing, which prevents a second send request.
            if (!countingDown) {
                codeRequested = true;
                requestSmsCode();
            }
        } else if (id == R.id.tvCountryCode) {
            // Request code 100 is not checked in onActivityResult; only result code 11 and a
            // non-null intent matter there.
            startActivityForResult(new Intent(this, ChooseCountryCodeActivity.class), 100);
        } else if (id == R.id.btn_login_by_phone) {
            startActivity(new Intent(this, LoginByPhoneActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "code" extra is shown as returned, and requestSmsCode later strips its "+" before
        // sending.
        if (resultCode == 11 && data != null) {
            String code = data.getStringExtra("code");
            countryCodeView.setText(code);
        }
    }

    private void submitLogin() {
        String number = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Both failure paths dismiss the shared LoadingDialog and show a toast without calling the
        // view model.
        if (!TCUtils.isPhoneNumValid(number)) {
            LoadingDialog.getInstance().cancelLoadingDialog();
            ToastUtil.show(this, getString(R.string.tips_registed_phone));
            return;
        }
        if (code.isEmpty()) {
            ToastUtil.show(this, getString(R.string.tips_incorrect_code));
            LoadingDialog.getInstance().cancelLoadingDialog();
            return;
        }
        viewModel.validateSmsCode(number, code, smsId);
    }

    //发送短信验证码
    private void requestSmsCode() {
        //手机号码
        String phone = phoneInput.getText().toString().trim();
        String countryCode = countryCodeView.getText().toString().trim();
        if (TCUtils.isPhoneNumValid(phone)) {
            // The "+" is removed before the call, so "+86" is sent as "86". The style reset and
            // countdown start right after the request is issued, without waiting for its result.
            viewModel.validateAccount(phone, countryCode.replace("+", ""));
            sendCodeView.setBackgroundResource(R.drawable.btn_modify_password_n);
            // Cancelling first stops any earlier Timer, so two timers never tick into the same
            // counters.
            cancelCountdown();
            startCountdown();
        } else {
            ToastUtil.show(this, getString(R.string.tips_input_correct_phone));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so it does not keep posting to this activity's handler after
        // destroy.
        cancelCountdown();
    }

    /**
     * Built with the no-argument constructor on the main thread, so it is bound to that looper and
     * Timer-thread messages run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgCountdown:
                    // obj is the Integer of remaining seconds computed by the timer task.
                    sendCodeView.setText(msg.obj.toString());
                    break;
                case msgResend:
                    // Restores the send view to its enabled, active look once the countdown ends.
                    sendCodeView.setText(getString(R.string.str_resend_the_authentication_code));
                    sendCodeView.setEnabled(true);
                    sendCodeView.setTextColor(ContextCompat.getColor(LoginByCodeActivity.this, R.color.white));
                    sendCodeView.setBackgroundResource(R.drawable.btn_modify_password);
                    break;
            }
        }
    };

    private void startCountdown() {
        elapsedSeconds = 0;
        countingDown = true;
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The post-increment compares the old value. The first tick at 0 ms sees 0 and
                // posts 59; the tick that sees 59 posts 0; the next tick sees 60, posts msgResend
                // and stops. So the view counts 59 down to 0, then offers a resend about 60 s
                // after the start.
                if (elapsedSeconds++ >= countdownSeconds) {
                    handler.sendEmptyMessage(msgResend);
                    countingDown = false;
                    cancelCountdown();
                } else {
                    handler.obtainMessage(msgCountdown, countdownSeconds - elapsedSeconds).sendToTarget();
                }
            }
        };
        // Runs at once, then every 1000 ms, on the Timer's own background thread.
        countdownTimer.schedule(countdownTask, 0, 1000);
        handler.obtainMessage().sendToTarget();
        // Stays disabled until the msgResend branch of the handler enables it again.
        sendCodeView.setEnabled(false);
        sendCodeView.setTextColor(ContextCompat.getColor(LoginByCodeActivity.this, R.color.white));
    }

    private void cancelCountdown() {
        countingDown = false;
        // A cancelled Timer cannot be scheduled again, which is why startCountdown always creates
        // a new Timer and task.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTask = null;
        countdownTimer = null;
    }
}
