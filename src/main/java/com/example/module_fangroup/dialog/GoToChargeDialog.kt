/*
 * Centered dialog that shows an avatar and an optional message, and passes its sure and cancel
 * taps to mDefaultListener. Callers set avatarUrl and content before showing it, because init
 * reads them only once, when the view is built. buyFan separately starts a Google Play purchase
 * through GoogleBuy and keeps the returned billing helper until the view is destroyed.
 */
package com.example.module_fangroup.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.GoogleBuyFan
import com.example.module_fangroup.R
import com.example.module_fangroup.util.GoogleBuy
import com.hipi.vm.lazyVm
import com.quararen.googlepay.GooglePlayBillingHelper
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import de.hdodenhof.circleimageview.CircleImageView

class GoToChargeDialog : BaseDialogFragment() {

    /**
     * Only buyFan sets this, and onDestroyView releases it; it stays null until a purchase has
     * been started.
     */
    private var billingHelper: GooglePlayBillingHelper? = null

    private val viewModel: FanViewModel by lazyVm()

    var avatarUrl: String = ""

    var content = ""

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_gotocharge
    }

    override fun init() {

        ImageLoader.with(this).load(avatarUrl)
            .placeholder(R.mipmap.ic_launcher).into(requireView().findViewById<CircleImageView>(R.id.imgHead))

        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)

        dialog?.window?.setWindowAnimations(R.style.NoAnimationDialog)

        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener { onSureClick(it) }

        requireView().findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener { onCancelClick(it) }

        // When content is empty, the message keeps the text that the layout defines.
        if (!TextUtils.isEmpty(content)) {
            requireView().findViewById<TextView>(R.id.tvContent).text = content
        }

    }


    private fun onSureClick(view: View?) {
        mDefaultListener?.onDialogPositiveClick(this, "")
    }

    private fun onCancelClick(view: View?) {
        // Cancel does not close the dialog itself; the listener decides what happens through
        // onDismiss.
        mDefaultListener?.onDismiss(this, "")
    }


    fun buyFan(auid: String) {
        // The state callback reads billingHelper, which is assigned from the value
        // initBillingHelper returns. The fan SKU is bought only on PAY_CONNECT, after the auid has
        // been recorded; other states are ignored.
        GoogleBuy.initBillingHelper(requireActivity(), viewModel) {
            when (it) {
                GoogleBuy.GoogleState.PAY_CONNECT -> {
                    GoogleBuy.pendingOrderId = auid
                    billingHelper?.purchase(GoogleBuyFan.getSkuId())
                }
                else -> {
                }
            }
        }.let {
            billingHelper = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        billingHelper?.release()
    }

}
