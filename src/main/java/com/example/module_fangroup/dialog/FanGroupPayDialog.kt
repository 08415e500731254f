/*
 * Bottom-anchored, cancelable dialog that shows the fan pay layout. A tap on its pay button is
 * passed to the host as a positive click with an empty payload. The dialog does not pay by itself.
 */
package com.example.module_fangroup.dialog

import android.view.View
import android.widget.Button
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class FanGroupPayDialog :BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_fanpay
    }

    override fun init() {
        requireView().findViewById<Button>(R.id.btn_pay).setOnClickListener { onPayClick(it) }
    }



    private fun onPayClick(view: View?) {
        // The listener is optional; with none set, the tap does nothing.
        mDefaultListener?.onDialogPositiveClick(this, "")
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
