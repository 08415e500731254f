/*
 * Shows an options menu for one moment and picks which actions appear from whether the current
 * user owns it and is official. Callers create it through newInstance so the MomentModel travels
 * in the arguments bundle, set the two listeners, then show it; init reads the model back before
 * any visibility decision. Pin and unpin report through topActionListener, while confirmed delete
 * and submitted reports both go through otherActionListener. Every action ends by dismissing this
 * dialog.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.example.basebean.bean.MomentModel
import com.quararen.moment.R
import com.galmeto.base.ReportDialog
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager

class MyDynamicMoreDialog : BaseDialogFragment() {
    /**
     * Assigned only in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var momentModel : MomentModel
    /**
     * Receives "1" to pin and "2" to unpin, chosen from momentModel.isTop.
     */
    var topActionListener:((String)->Unit)?=null
    /**
     * Delete sends ("其他", 0); report forwards whatever pair ReportDialog supplies, so receivers
     * must tell the two apart.
     */
    var otherActionListener:((String,Int)->Unit)?=null

    companion object{
        /**
         * Passing the model through arguments rather than a field lets the fragment framework
         * restore it when the dialog is recreated.
         */
        fun newInstance(momentModel: MomentModel): MyDynamicMoreDialog {
            val myDynamicMoreDialog = MyDynamicMoreDialog()
            val bundle = Bundle()
            bundle.putParcelable("momentModel",momentModel)
            myDynamicMoreDialog.arguments = bundle
            return myDynamicMoreDialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_dynamic_more
    }

    override fun init() {
        arguments?.apply {
            // The !! throws if the key is missing, so construction must go through newInstance.
            momentModel = getParcelable("momentModel")!!
        }

        // uid is a String, so the numeric id is stringified first, e.g. user 1024 matches uid
        // "1024".
        if (momentModel.uid == UserInfoManager.getUserId().toString()) {
            requireView().findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvReport).visibility = View.GONE
            // The !! assumes user info is loaded whenever the viewer owns the moment.
            if(UserInfoManager.getUserInfo()!!.isOfficial == "1"){
                requireView().findViewById<TextView>(R.id.tvCancelTop).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewNoEffect).visibility = View.VISIBLE
                // When delete and pin rows both show they take the paired backgrounds; a lone
                // delete row uses shape_12_white instead.
                requireView().findViewById<TextView>(R.id.tvDelete).setBackgroundResource(R.drawable.shape_tb12_white)
                requireView().findViewById<TextView>(R.id.tvCancelTop).setBackgroundResource(R.drawable.shape_bb12_white)
                if(momentModel.isTop){
                    requireView().findViewById<TextView>(R.id.tvCancelTop).text = "取消置顶"
                }else{
                    requireView().findViewById<TextView>(R.id.tvCancelTop).text = "置顶"
                }
            }else{
                requireView().findViewById<TextView>(R.id.tvDelete).setBackgroundResource(R.drawable.shape_12_white)
                requireView().findViewById<TextView>(R.id.tvCancelTop).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewNoEffect).visibility = View.GONE
            }

        } else {
            // Non-owners see only report and cancel.
            requireView().findViewById<TextView>(R.id.tvCancelTop).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewNoEffect).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvReport).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvReport).setBackgroundResource(R.drawable.shape_12_white)
        }

        // Listeners are bound on every view regardless of visibility; GONE views simply receive no
        // clicks.
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener(this::onDeleteClick)
        requireView().findViewById<TextView>(R.id.tvCancelTop).setOnClickListener(this::onCancelTopClick)
        requireView().findViewById<TextView>(R.id.tvReport).setOnClickListener(this::onReportClick)
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(this::onCancelClick)
    }

    private fun onDeleteClick(view: View) {
        val commonTipDialog = CommonTipDialog.TipBuild().isNeedCancelBtn(true)
            .setContent("是否删除这条动态")
            .setPositiveText("删除")
            .setTitle("")
            .setListener(object : BaseDialogFragment.BaseDialogListener {
                // Only the positive button forwards the delete; cancelling the confirmation leaves
                // this menu open.
                override fun onDialogPositiveClick(fragment: DialogFragment, obj: Any) {
                    super.onDialogPositiveClick(fragment, obj)
                    otherActionListener?.invoke("其他",0)
                    // The qualified this is needed because plain this refers to the anonymous
                    // listener.
                    this@MyDynamicMoreDialog.dismiss()
                }
            })
            .build()
            .applyCancelable(true)


        // Using the child manager ties the confirmation to this dialog's lifecycle.
        commonTipDialog.show(childFragmentManager)

    }

    private fun onCancelTopClick(view: View) {
        // isTop true sends "2" (unpin), false sends "1" (pin), matching the label set in init.
        if(momentModel.isTop){
            topActionListener?.invoke("2")
        }else{
            topActionListener?.invoke("1")
        }

        dismiss()
    }

    private fun onReportClick(view: View) {
        val dialog = ReportDialog()
        dialog.sureReport = { s, i -> otherActionListener?.invoke(s,i) }
        // Shown on the parent manager so the report dialog survives the dismiss on the next line.
        dialog.show(parentFragmentManager)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
