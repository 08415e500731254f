/*
 * Loads the fan-group goals for the auid given through newInstance and lists them with
 * GroupGoalAdapter. A tap on a goal's button leads to an action chosen by that goal's status.
 * Results reach the host only through onResultCallback, as integer pairs. These pairs come from
 * taps, from the charge dialog's listener and from the two view-model observers set up in
 * observeData. Loading starts whenever the fetch listener is invoked, for example by triggerFetch.
 */
package com.example.module_fangroup.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.GroupGoalBean
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.GroupGoalAdapter
import com.example.module_fangroup.dialog.GoToChargeDialog
import com.example.module_fangroup.dialog.RealLoveDialog
import com.example.module_fangroup.dialog.ToastDialog
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.lazyVm
import com.quararen.ut.ViewUtil
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.fragment_goal.*

/**
 *粉丝团目标界面
 */

class GroupGoalFragment : BaseRecycleViewFragment<GroupGoalBean>() {

    private val viewModel: FanViewModel by lazyVm()
    private var auid: String = ""
    var avatarUrl:String = ""

    // Holds goal id 1 while that goal's completion request is pending, and -1 otherwise. The
    // finish-task observer compares it with the returned task_id to pick the callback pair.
    private var pendingTaskId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The string template turns a missing value into the text "null" rather than an empty
            // string.
            auid = "${it.getString("auid")}"
        }
    }

    companion object {

        fun newInstance(auid: String): GroupGoalFragment {
            val fragment = GroupGoalFragment()
            val bundle = Bundle()
            bundle.putString("auid", auid)
            fragment.arguments = bundle
            return fragment
        }

    }

    // Called with (action, detail) pairs. This fragment sends (1, goal id), (5, 5), (0, -1), (0,
    // -2) and (2, -1).
    var onResultCallback: ((action: Int, detail: Int) -> Unit)? = null


    private val adapter by lazy {
        GroupGoalAdapter().apply {
            setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }
        }
    }

    // This buffer is reused: every goal update clears it, refills it and hands it to the list
    // helper.
    public var goals = ArrayList<GroupGoalBean>()





    override fun provideAdapter(): BaseQuickAdapter<GroupGoalBean, BaseViewHolder> {

        return adapter
    }



    // Only the tv_single button reacts. For a status-2 goal, the row changes before the request is
    // sent: the intimacy badge rises 28dp and fades out over 1000 ms, and the button is greyed,
    // disabled and relabelled. Every tap then calls performGoalAction with the goal id as both pos
    // and taskId.
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.tv_single) {
            val bean = adapter.data[position] as GroupGoalBean
            if (bean.status == 2) {
                if (bean.id == 1) {
                    pendingTaskId = bean.id
                }
                getRecyclerView().findViewHolderForAdapterPosition(position)!!.let {
                    it.itemView.findViewById<TextView>(R.id.img_intimacy).visibility=View.VISIBLE
                    it.itemView.findViewById<TextView>(R.id.img_intimacy).animate().translationY(-ViewUtil.dp2px(28F).toFloat())
                            .alpha(0f)
                            .setDuration(1000)
                    it.itemView.findViewById<TextView>(R.id.tv_single).isEnabled=false
                    it.itemView.findViewById<TextView>(R.id.tv_single).setBackgroundResource(R.drawable.shape_d8d8d8_r19)
                    it.itemView.findViewById<TextView>(R.id.tv_single).text="完成"
                    it.itemView.findViewById<TextView>(R.id.tv_single).setTextColor(Color.WHITE)
                }
            }
            performGoalAction(bean.id, bean.status, bean.id)
        }
    }

    // Status 1 closes the parent RealLoveDialog and reports (1, id); for goal id 3 the toast
    // dialog is shown first. Status 0 opens the charge dialog with the current avatar. Status 2
    // asks the view model to finish the task. Any other status does nothing.
    private fun performGoalAction(pos: Int, status: Int, taskId: Int) {
        when (status) {
            1 -> {
                (parentFragment as RealLoveDialog).dismiss()
                if (pos == 3) {

                    // If a fragment tagged toastDialog is present but this instance is not added,
                    // the method returns early, so the (1, 3) callback is skipped as well.
                    if (requireActivity().supportFragmentManager.findFragmentByTag("toastDialog") != null && !toastDialog.isAdded) {
                        return
                    }
                    toastDialog.show(requireActivity().supportFragmentManager, "toastDialog")
                    toastDialog.afterShow()
                }

                onResultCallback?.invoke(1, pos)

            }
            0 -> {
                chargeDialog.avatarUrl = avatarUrl
                if (childFragmentManager.findFragmentByTag("sureOutt") != null && !chargeDialog.isAdded) {
                    return
                }
                chargeDialog.show(childFragmentManager, "sureOutt")
            }

            2 -> {
                // auid is parsed with toInt here, so it must hold a decimal integer.
                viewModel.finishTask(UserInfoManager.getUserId(), auid.toInt(), taskId)
            }
        }
    }


    // The dialog is built once and reused for every status-0 tap, so avatarUrl is copied in just
    // before each show.
    private val chargeDialog by lazy {
        GoToChargeDialog().apply {
            setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    dialog.dismiss()
                    onResultCallback?.invoke(5, 5)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    // this@apply points to the GoToChargeDialog; a bare this would mean the
                    // listener object.
                    this@apply.dismiss()
                }
            })
        }
    }

    val toastDialog by lazy { ToastDialog() }

    private val layoutManager by lazy { LinearLayoutManager(requireContext()) }

    // The Int argument is ignored; each call requests the whole goal list for the current user and
    // auid.
    private val onFetchListener: (Int) -> Unit = {
        viewModel.loadGroupGoals(UserInfoManager.getUserInfo()!!.uid, auid)
    }



    fun triggerFetch() {
        provideFetchListener()(0)
    }

    override fun initView() {
        super.initView()
        smartRefreshLayout_fans.setEnableRefresh(false)
        smartRefreshLayout_fans.setEnableLoadMore(false)
    }

    override fun provideLayoutManager(): RecyclerView.LayoutManager {
        return layoutManager
    }

    override fun provideFetchListener(): (Int) -> Unit {
        return onFetchListener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_goal
    }

    override fun observeData() {
        // A null list shows the empty state and passes the cleared buffer to the list helper.
        // Otherwise the empty state appears only when both the new list and the adapter data are
        // empty.
        viewModel.getGroupGoalData().observe(this) { list ->
            goals.clear()
            list?.let {
                goals.addAll(list)
                if (goals.isEmpty() && provideAdapter().data.size == 0) {
                    showEmpty()
                } else {
                    showContent()
                }
                // Only the first goal with id 1 is reported: status 3 sends (0, -1) and any other
                // status sends (0, -2). A list without that goal sends nothing.
                for (goal in goals) {
                    if (goal.id == 1) {
                        if (goal.status == 3) {
                            onResultCallback?.invoke(0, -1)
                        } else {
                            onResultCallback?.invoke(0, -2)
                        }
                        break
                    }
                }
                getListHelper().setData(goals, true)
            } ?: run {
                showEmpty()
                getListHelper().setData(goals, true)
            }
            // Load-more is switched off after every update, because each fetch requests the whole
            // list at once.
            provideAdapter().setEnableLoadMore(false)
        }
        viewModel.getFinishTaskData().observe(this) {
            // Example: after a tap on goal 1 at status 2, pendingTaskId is 1. A result with
            // task_id "1" then sends (0, -1) and resets it to -1, while any other task_id sends
            // (2, -1). The response's desctxt is always shown as a toast.
            if (it.task_id == pendingTaskId.toString()) {
                pendingTaskId = -1
                onResultCallback?.invoke(0, -1)
            } else {
                onResultCallback?.invoke(2, -1)
            }
            Toast.makeText(requireContext(), it.desctxt, Toast.LENGTH_SHORT).show()
        }
    }
}
