/*
 * Shows the login protocol page in a centered, non-cancelable dialog with confirm and cancel
 * buttons. Confirm saves an isReadProtocol flag in the protocolConfig preferences and then calls
 * the listener's positive click; cancel calls the negative click without saving anything. TipBuild
 * creates the dialog and attaches the listener, and the show overload that takes a FinalActivity
 * records that activity before displaying the dialog.
 */
package com.galmeto.biz.login

import androidx.fragment.app.FragmentManager
import com.quararen.frame.FinalActivity
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import kotlinx.android.synthetic.main.dialog_protocol_login.*

class ProtocolDialog : BaseDialogFragment() {

    init {
        applyCancelable(false);
        applyGravityStyle(GravityEnum.Center);
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_protocol_login;
    }

    var hostActivity: FinalActivity? = null
    override fun init() {

        btnCancel.setOnClickListener {
            // Both buttons send a new Any() as the payload, so a listener can tell the clicks
            // apart only by which method is called, not by the argument.
            val listener = this@ProtocolDialog.mDefaultListener
            if (null != listener) {
                listener.onDialogNegativeClick(this, Any())
            }
        }

        btnConfirm.setOnClickListener {
            // The flag is written before the listener runs, so a listener that reads it already
            // sees true.
            SpUtil.getInstance("protocolConfig").put("isReadProtocol", true)
            val listener = this@ProtocolDialog.mDefaultListener
            if (null != listener) {
                listener.onDialogPositiveClick(this, Any())
            }
        }
        webView.getSettings().setJavaScriptEnabled(true)
        webView.setHorizontalScrollBarEnabled(false)
        webView.setVerticalScrollBarEnabled(false)
        webView.getSettings().setDefaultTextEncodingName("UTF-8")
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true); //设置支持缩放
        webView.getSettings().setDisplayZoomControls(false);  //隐藏webview缩放按钮
        webView.getSettings().setUseWideViewPort(true); // 缩放至屏幕的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        // Parameters are joined with '&', so privacyscCh must already contain a query string; the
        // app id and channel come from BaseApplication.
        webView.loadUrl(WebUrlConfig.privacyscCh + "&app=" + BaseApplication.appId + "&tune=" + BaseApplication.channel);

    }

    override fun createViewModelAndObserveLiveData() {
    }


    override fun onDestroyView() {
        super.onDestroyView();
    }

    // Returns this so the call can be chained; hostActivity is set only through this overload.
    fun show(fragmentManager: FragmentManager, activity: FinalActivity): BaseDialogFragment {
        this.hostActivity = activity
        super.show(fragmentManager);
        return this;
    }

    class TipBuild {
        private var listener: BaseDialogFragment.BaseDialogListener? = null;
        private var title: String = "";
        private var content: String = "";
        private var confirmText: String = "确定";
        private var cancelable: Boolean = true;

        fun title(title: String): TipBuild {
            this.title = title;
            return this;
        }

        fun content(content: String): TipBuild {
            this.content = content;
            return this;
        }

        fun confirmText(confirm: String): TipBuild {
            this.confirmText = confirm;
            return this;
        }

        fun cancelable(cancelable: Boolean): TipBuild {
            this.cancelable = cancelable;
            return this;
        }

        fun listener(listener: BaseDialogFragment.BaseDialogListener): TipBuild {
            this.listener = listener;
            return this;
        }

        fun build(): ProtocolDialog {
            // Each build makes a fresh dialog; if no listener was set, the buttons do nothing
            // beyond confirm saving its flag.
            val dialog = newInstance();
            val listener = this.listener
            if (null != listener) {
                dialog.setDefaultListener(listener)
            }
            return dialog;
        }
    }

    companion object {

        fun newInstance(): ProtocolDialog {
            return ProtocolDialog()
        }

    }


}
