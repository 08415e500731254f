/*
 * Lists the fan groups the current user has joined and handles actions on each row. Loading goes
 * through loadFans into FanViewModel, and the LiveData observers feed the result into the adapter.
 * Tapping "more" opens GoOutOneDialog; its positive click opens SureOutGroupDialog, and confirming
 * that calls quitFanGroup. The quit result removes the row at selectedPosition. selectedAuid and
 * selectedPosition carry the tapped row through these dialog steps. The buy button starts a
 * billing flow, and a successful payment reloads the list.
 */
package com.example.module_fangroup

import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.basebean.bean.FanData
import com.example.basebean.bean.FanModelBean
import com.example.basebean.bean.im.IMConversationType
import com.example.module_fangroup.adapter.FanAdapter
import com.example.module_fangroup.dialog.FanLoadingDialog
import com.example.module_fangroup.dialog.GoOutOneDialog
import com.example.module_fangroup.dialog.SureOutGroupDialog
import com.example.module_fangroup.util.ClickUtil2
import com.example.module_fangroup.util.GoogleBuy
import com.hipi.vm.LoadingObserverView
import com.quararen.googlepay.GooglePlayBillingHelper
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseGoInRoomActivity
import com.galmeto.base.BaseGoRoomViewModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_fangroup.*

class FanGroupActivity : BaseGoInRoomActivity<BaseGoRoomViewModel>(), LoadingObserverView {
    /**
     * Replaced on every buy tap, and only the last helper is released in onDestroy.
     */
    private var billingHelper: GooglePlayBillingHelper? = null
    var selectedAuid = "0"
    /**
     * -1 means no row is selected. A "more" tap sets it and onFanRemoved consumes it.
     */
    var selectedPosition = -1
    private val viewModel: FanViewModel by ViewModelLazy(FanViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory })
    /**
     * Starts true, so the first onResume loads the list. After that, only pull-to-refresh or a
     * successful purchase reloads it.
     */
    var needsRefresh = true
    val adapter: FanAdapter by lazy { createAdapter() }
    private val goOutOneDialog: GoOutOneDialog by lazy { createGoOutOneDialog() }
    private val sureOutDialog: SureOutGroupDialog by lazy { createSureOutDialog() }
    override fun isToolBarEnable() = true
    override fun onDestroy() {
        super.onDestroy()
        billingHelper?.release();
    }
    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            needsRefresh = false
            loadFans()
        }
    }
    override fun requestLayoutId() = R.layout.activity_fangroup
    override fun setViewData(savedInstanceState: Bundle?) {
        title = "加入的真爱团"
        initView()
        initData()
    }
    override fun observeLiveData() {
        super.observeLiveData()
        // Each observer is bound to this activity's lifecycle, so no results are delivered after
        // it is destroyed.
        viewModel.fanListData.observe(this) {
            list -> onFansLoaded(list)
        }
        viewModel.refreshFinishData.observe(this) { value ->
            onRefreshFinished(value)
        }
        viewModel.quitGroupData.observe(this) { value ->
            onFanRemoved(value)
        }
    }
    private fun initView() {
        recycleview_fansmodel.adapter = adapter
        recycleview_fansmodel.layoutManager = LinearLayoutManager(this)
        smart.setRefreshHeader(ClassicsHeader(this))
        smart.setEnableLoadMore(false)
        smart.setOnRefreshListener { _ ->
            loadFans()
        }
    }
    private fun loadFans() {
        // When no user info is available, no request is made.
        UserInfoManager.getUserInfo()?.run {
                viewModel.requestFanGroups(uid)

        };
    }
    private fun initData() {

    }

    private fun onFansLoaded(list: List<Any>) {
        smart.finishRefresh()
        // An empty list shows the llNoData placeholder, and a non-empty one hides it.
        if (list.isEmpty()) {
            llNoData.visibility = View.VISIBLE;
        } else {
            llNoData.visibility = View.GONE;
        }
        // Replaces the whole adapter list with the loaded items.
        adapter.setNewData(list)
    }

    private fun onRefreshFinished(any: Any?) {
        smart.finishRefresh()
    }

    private fun onFanRemoved(any: Any?) {
        adapter.data.removeAt(selectedPosition)
        // Depends on selectedPosition still pointing at the tapped row. For example, tapping
        // "more" on row 2 sets it to 2, so data[2] is removed and row 2 is animated out.
        adapter.notifyItemRemoved(selectedPosition)
        if (adapter.data.isEmpty()) {
            llNoData.visibility = View.VISIBLE
        }
        // Resets the selection so a later quit result cannot reuse this position.
        selectedPosition = -1
        FanData.isFans = false
    }
    private fun createAdapter(): FanAdapter {
        val adapter = FanAdapter()
        adapter.setOnItemChildClickListener(
            BaseQuickAdapter.OnItemChildClickListener { it, view, position ->
                val viewId = view.id
                if (viewId == R.id.img_more) {
                    // A tap while this dialog is already added under the tag does nothing;
                    // otherwise it is shown.
                    if (supportFragmentManager.findFragmentByTag("goOutOneDialog") != null) {
                        if (goOutOneDialog.isAdded) return@OnItemChildClickListener
                    }
                    goOutOneDialog.show(supportFragmentManager, "goOutOneDialog")
                    val d = it.data[position] as FanModelBean
                    // The selection is recorded right after show. This is safe because the confirm
                    // callbacks run only on a later user tap.
                    selectedAuid = d.auid;
                    selectedPosition = position
                } else if (viewId == R.id.con_item) {
                    //根据uid，进主播房
                    val d = it.data[position] as FanModelBean
                    // auid must be numeric, since toInt throws NumberFormatException otherwise.
                    goInRoom(d.auid.toInt());
                } else if (viewId == R.id.con_chatRoom) {
                    // Navigation only happens when isNotFastClick returns true.
                    if (ClickUtil2.isNotFastClick()) {
                        val d = it.data[position] as FanModelBean
                        // Opens the group conversation for this row, passing the group ID, the
                        // host's auid and nickname.
                        PRouter.navigate(this@FanGroupActivity, ARouter.getInstance().build("/message/fanoOficial")
                            .withSerializable("conv_type", IMConversationType.Group)
                            .withString("conv_peer", d.groupID).withString("auid", d.auid)
                            .withString("auidname", d.nickname))
                    }
                } else if (viewId == R.id.img_buy) {
                    //商品管理
                    val d = it.data[position] as FanModelBean
                    // The row's auid is stored as the pending order ID before billing starts.
                    GoogleBuy.pendingOrderId = d.auid
                    // On PAY_CONNECT, buys the product ID from GoogleBuyFan. On PAY_SUCCESS,
                    // reloads the fan list.
                    billingHelper = GoogleBuy.initBillingHelper(this,viewModel) {
                        if (it == GoogleBuy.GoogleState.PAY_CONNECT) {
                            billingHelper!!.purchase(GoogleBuyFan.getSkuId())
                        } else if (it == GoogleBuy.GoogleState.PAY_SUCCESS){
                            loadFans();
                        }
                    }

                }
            }
        )
        return adapter
    }
    private fun createGoOutOneDialog(): GoOutOneDialog {
        val goOutOneDialog = GoOutOneDialog()
        goOutOneDialog.setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
            override fun onDialogPositiveClick(fragment: DialogFragment,obj: Any ) {
                // Uses the same tag check as the "more" tap before showing the confirmation
                // dialog, so it is not shown again while it is already added.
                if (supportFragmentManager.findFragmentByTag("sureOut") != null) {
                    if (sureOutDialog.isAdded()) return
                }
                sureOutDialog.show(supportFragmentManager, "sureOut")
            }
        })
        return goOutOneDialog
    }

    private fun createSureOutDialog(): SureOutGroupDialog {
        val sureOutDialog = SureOutGroupDialog("是否退出真爱团")
        sureOutDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(fragment: DialogFragment, obj: Any ) {
                // The quit request uses the auid stored at the "more" tap. selectedPosition is
                // left as it is, because onFanRemoved needs it.
                UserInfoManager.getUserInfo()?.uid?.let { viewModel.quitFanGroup(it, selectedAuid) };

                // Clears the auid so a second confirmation does not resend it.
                selectedAuid = ""
                sureOutDialog.dismiss()
            }

            override fun onDismiss(fragment: DialogFragment, obj: Any ) {
                sureOutDialog.dismiss()
            }
        })

        return sureOutDialog
    }

    override fun showLoading(show: Boolean) {
        // Shows or hides the shared FanLoadingDialog instance, depending on the flag sent from the
        // loading observer.
        if (show) {
            FanLoadingDialog.show(this)
        }else{
            FanLoadingDialog.dismiss()
        }
    }
}
