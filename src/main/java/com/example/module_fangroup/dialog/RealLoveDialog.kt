/*
 * Shows a bottom sheet for one streamer's fan group: a header with the streamer's avatar, group
 * tier, rank and intimacy progress, a joined or not-joined card for the current user, and three
 * tab pages for privileges, members and goals. onCreate reads the arguments from newInstance,
 * builds the pages, starts a fan data fetch and may open Google Play billing straight away. init()
 * then wires the views and observes FanViewModel, redrawing the header and card on each result.
 * Buying from the join card, the member page or the goal page follows one billing flow that ends
 * by closing the dialog. Leaving the group goes through two confirmation dialogs before the view
 * model is asked to exit.
 */
package com.example.module_fangroup.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.example.basebean.bean.FanData
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.GoogleBuyFan
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.TabAdapter
import com.example.module_fangroup.customview.CustomProcessBarView
import com.example.module_fangroup.fragment.GroupGoalFragment
import com.example.module_fangroup.fragment.GroupMemberFragment
import com.example.module_fangroup.fragment.GroupPrivilege
import com.example.module_fangroup.util.GoogleBuy
import com.hipi.vm.LoadingObserverView
import com.hipi.vm.lazyVm
import com.quararen.googlepay.GooglePlayBillingHelper
import com.quararen.imageloader.ImageLoader
import com.quararen.module_tab.customTabv.CustomTabLayout
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import web.WebDialogFragment

/**
 * 共同成长dialog
 */
class RealLoveDialog : BaseDialogFragment(), LoadingObserverView {

    /**
     * Set from the arguments in onCreate and passed to every page, order and fetch; the fetch and
     * ranking calls use toInt(), so it must hold a decimal integer.
     */
    var liverId: String = ""
    /** 是否显示充值 */
    var showCharge: Boolean = false
    var index = 0;

    /**
     * The tab titles, in the same order as the fragments list built in onCreate (privilege,
     * member, goal); getCount uses this list's size, so the two must stay the same length.
     */
    var titles = arrayListOf<String>("团特权", "团成员", "团目标")
    var fragments = arrayListOf<Fragment>()



    /**
     * Called only from the goal page's result callback, as (1, data), when that page reports type
     * 1.
     */
    var listener: ((type: Int, num: Int) -> Unit)? = null

    private val fanViewModel by lazyVm<FanViewModel>()

    /** 退出弹窗 */
    private val goOutDialog by lazy {
        // The first of two exit steps: a positive click closes this dialog and opens sureOutDialog
        // in RealLoveDialog's child manager, so the exit request is only sent after a second
        // confirmation.
        GoOutFanGroupDialog().apply {
            setDefaultListener(object : BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    dismiss()
                    sureOutDialog.show(this@RealLoveDialog.childFragmentManager, "outDialog")
                }
                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    dismiss()
                }
            })
        }
    }

    /** 确定退出弹窗 */
    private val sureOutDialog by lazy {
        SureOutGroupDialog("是否退出粉丝团").apply {
            setDefaultListener(object : BaseDialogListener {
                // dismiss() here closes the confirmation dialog itself, because the apply receiver
                // is nearer than the outer dialog.
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    dismiss()
                    // The exit request is sent only when user info with a uid is present;
                    // otherwise the click just closes the confirmation.
                    UserInfoManager.getUserInfo()?.uid?.let { uid ->
                        fanViewModel.exitFanGroup(uid, liverId)
                    }
                }
                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    dismiss()
                }
            })
        }
    }

    /** 成员界面 */
    private val memberFragment by lazy { GroupMemberFragment.newInstance(liverId).also { fragment ->
        fragment.setOnItemCallback {

        }
        // On the member page's refresh callback, runs the same purchase flow as the join card. The
        // pending order is set to liverId before billing connects, and when the state reaches
        // PAY_CONNECT, payment starts for the fan SKU and the whole fan dialog is dismissed.
        fragment.setOnRefreshCallback {
            GoogleBuy.pendingOrderId = liverId
            billingHelper = GoogleBuy.initBillingHelper(
                fragment.requireActivity(),
                fanViewModel
            ) { newValue ->
                if (newValue == GoogleBuy.GoogleState.PAY_CONNECT) {
                    //购买
                    billingHelper!!.startPay(GoogleBuyFan.getSkuId())
                    dismiss()
                }
            }
        }
        } }
    /** 目标界面 */
    private val goalFragment by lazy {
        // Dispatches the goal page's results by type. Type 0 shows or hides the lock icon, type 1
        // forwards to listener, and type 5 starts the purchase flow.
        GroupGoalFragment.newInstance(liverId).also { fragment ->
            fragment.onResultCallback = { type, data ->
                when(type){
                    0->{
                        // view is read null-safely, so a result that arrives before or after the
                        // view exists changes nothing.
                        var img_noclockk = view?.findViewById<ImageView>(R.id.img_noclockk)
                        img_noclockk?.run {
                            // data of -1 hides the lock icon; any other value shows it.
                            if(data==-1){
                                img_noclockk.visibility=View.GONE
                            }else{
                                img_noclockk.visibility=View.VISIBLE
                            }
                        }
                    }
                    1 ->{
                        listener?.invoke(1, data)
                    }
                    5 ->{
                        GoogleBuy.pendingOrderId = liverId
                        billingHelper = GoogleBuy.initBillingHelper(
                            fragment.requireActivity(),
                            fanViewModel
                        ) { newValue ->
                            if (newValue == GoogleBuy.GoogleState.PAY_CONNECT) {
                                //购买
                                billingHelper!!.startPay(GoogleBuyFan.getSkuId())
                                dismiss()
                            }
                        }
                    }
                }
                //-1 需要刷新
                if (data==-1 && type != 1 && type != 5){
                    fanViewModel.fetchFanData(UserInfoManager.getUserId(), liverId.toInt(), false)
                }
            }
        }
    }

    /** Tab适配器 */
    private val tabAdapter by lazy {
        // Lazy because it needs requireView(); it must be first touched only after the view
        // exists, which happens in setupTabLayout.
        TabAdapter(titles, requireView().findViewById(R.id.groupViewpager)).apply {
            setOnItemClick {

            }
        }
    }


    companion object {
        /**
         * Arguments go through a Bundle so that onCreate can read them back, including when the
         * framework recreates the fragment.
         */
        fun newInstance(liverId: String, showCharge: Boolean): RealLoveDialog {
            return RealLoveDialog().apply {
                //传进来的bundle
                val bundle = Bundle()
                bundle.putString("liverId", liverId)
                bundle.putBoolean("showCharge", showCharge)
                arguments = bundle
            }
        }
    }

    /**
     * Runs at construction, before any lifecycle callback: taps outside close the dialog, and the
     * dialog sits at the bottom of the screen.
     */
    init {
        // 设置dialog是否可点击对话框之外
        applyCancelable(true)
        // 设置弹窗显示在底部
        applyGravityStyle(GravityEnum.Bottom)
    }

    /**
     * 重新拉取数据并刷新目标界面
     */
    fun refresh() {
        // Refetches with the flag set to true and asks the goal page to reload its own data;
        // goalFragment is created on first use if onCreate has not built it yet.
        fanViewModel.fetchFanData(UserInfoManager.getUserId(), liverId.toInt(), true)
        goalFragment.triggerFetch()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取参数
        arguments?.run {
            // The string template turns a missing key into the text "null" rather than an empty
            // value.
            liverId = "${getString("liverId")}"
            showCharge = getBoolean("showCharge")
        }
        // Arguments are read first because the lazy member and goal pages capture liverId when
        // they are created here; touching them earlier would hand them the default empty string.
        fragments.clear()
        fragments.add(GroupPrivilege.newInstance(liverId))
        fragments.add(memberFragment)
        fragments.add(goalFragment)
        fanViewModel.fetchFanData(UserInfoManager.getUserId(), liverId.toInt(), false)
        if(showCharge){
            GoogleBuy.pendingOrderId = liverId
            // billingHelper is assigned from the return value and read inside the callback, so the
            // callback expects PAY_CONNECT to be reported after this assignment completes.
            billingHelper = GoogleBuy.initBillingHelper(
                requireActivity(),
                fanViewModel
            ) { newValue ->
                if (newValue == GoogleBuy.GoogleState.PAY_CONNECT) {
                    //购买
                    billingHelper!!.startPay(GoogleBuyFan.getSkuId())
                    dismiss()
                }
            }
        }
        //注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Holds the helper from the latest billing flow; each purchase entry point replaces it.
     */
    private var billingHelper: GooglePlayBillingHelper? = null

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_realove
    }

    override fun init() {
        // The outer layout closes the dialog, while the empty listener on con_out consumes taps on
        // the content so they never reach it.
        requireView().findViewById<LinearLayout>(R.id.out).setOnClickListener {
            dismiss()
        }
        /** 拦截点击布局  */
        requireView().findViewById<ConstraintLayout>(R.id.con_out).setOnClickListener {  }
        // Starts the header bar empty until the first fan data result sets its percent.
        requireView().findViewById<CustomProcessBarView>(R.id.processBar).setProgress(0)
        // 初始化 ViewPager 和 TabLayout
        setupViewPager()
        // The pager must already have its adapter, so setupViewPager runs before the tab layout
        // binds to it.
        setupTabLayout()
        // 初始化点击监听器
        setupClickListeners()

        // 加载数据
        fanViewModel.fetchFanData(UserInfoManager.getUserId(), liverId.toInt(),true)

        // 观察数据变化 - 有粉丝团
        fanViewModel.beanLiveData.observe(this) { bean ->
            // 更新 UI 逻辑
            bean.anchorList?.let { anchorList ->
                memberFragment.setAvatarUrl(anchorList.avatar)
                // Both the member and goal pages get the streamer's avatar before the header is
                // drawn.
                goalFragment.avatarUrl = anchorList.avatar
                ImageLoader.with(requireContext()).url(anchorList.avatar).into(requireView().findViewById<CircleImageView>(R.id.img_head))
                requireView().findViewById<TextView>(R.id.tv_who).text = anchorList.nickname
                //粉丝团名称
                when (anchorList.fans_title) {
                    "潜力粉团" -> {
                        requireView().findViewById<ImageView>(R.id.tv_groupname).setImageResource(R.drawable.group_icon_potential)
                    }
                    "王牌粉团" -> {
                        requireView().findViewById<ImageView>(R.id.tv_groupname).setImageResource(R.drawable.group_icon_king)
                    }
                    "超级粉团" -> {
                        requireView().findViewById<ImageView>(R.id.tv_groupname).setImageResource(R.drawable.group_icon_super)
                    }
                    "" -> {
                        requireView().findViewById<ImageView>(R.id.tv_groupname).setImageResource(R.drawable.group_icon_no)
                    }
                }
                //排名
                if (anchorList.fansRankNum == "0") {
                    requireView().findViewById<TextView>(R.id.tv_ranknum).text = "未上榜  "

                } else {
                    requireView().findViewById<TextView>(R.id.tv_ranknum).text = anchorList.fansRankNum + "  "

                }
                requireView().findViewById<TextView>(R.id.tv_grade).text = "Lv.${anchorList.level}"
                // progress is treated as a percentage, so 45 becomes 0.45 for the bar.
                requireView().findViewById<CustomProcessBarView>(R.id.processBar).setPercent(anchorList.progress / 100f)
                // Shows current versus next-level intimacy, for example 300/500.
                requireView().findViewById<TextView>(R.id.tv_process).text = anchorList.total_intimacy.toString() + "/" + anchorList.next_intimacy
            }
            //是否加入了粉团
            bean.fansList?.let {
                // isFans equal to 1 fills the joined card from the current user's profile and the
                // fansList values, and records the membership in FanData; any other value records
                // non-membership only.
                if (it.isFans == 1) {
                    FanData.setFans(true)
//                    粉团用户头像
                    ImageLoader.with(requireContext()).url(UserInfoManager.getUserInfo()?.avatar).into(requireView().findViewById<View>(R.id.include_have_join).findViewById<CircleImageView>(R.id.img_me_head))
//                粉团用户昵称
                    requireView().findViewById<View>(R.id.include_have_join).findViewById<TextView>(R.id.tv_me_name).text = UserInfoManager.getUserInfo()?.nickname
                    //                    粉团用户是否过期
                    if (it.isExpire == 1) {
                        requireView().findViewById<View>(R.id.include_have_join).findViewById<ImageView>(R.id.img_expir).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<View>(R.id.include_have_join).findViewById<ImageView>(R.id.img_expir).visibility = View.GONE

                    }
//            粉团会员等级
                    requireView().findViewById<View>(R.id.include_have_join).findViewById<TextView>(R.id.tv_me_grade).text = "Lv.${it.fans_level}"
                    // diff_intimacy is shown as the experience still needed to level up.
                    requireView().findViewById<View>(R.id.include_have_join).findViewById<TextView>(R.id.tv_havexperience).text = "升级还需" + it.diff_intimacy + "经验"
                    val intimacy = it.intimacy.toFloat()
                    val next_intimacy = it.next_intimacy.toFloat()
                    // Float division: intimacy 30 and next_intimacy 120 give 0.25. A next_intimacy
                    // of 0 gives Infinity, or NaN when both are 0.
                    val percent = intimacy / next_intimacy
                    requireView().findViewById<View>(R.id.include_have_join).findViewById<CustomProcessBarView>(R.id.processBar).setPercent(percent)
                }else{
                    FanData.setFans(false)
                }
                // Exactly one of the two cards is visible: the joined card for members, the join
                // card otherwise.
                if (it.isFans == 1) {
                    requireView().findViewById<View>(R.id.include_joingroup).visibility = View.GONE
                    requireView().findViewById<View>(R.id.include_have_join).visibility = View.VISIBLE

                } else {
                    requireView().findViewById<View>(R.id.include_joingroup).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.include_have_join).visibility = View.GONE

                }

            }

        }


        // 观察未加入数据
        fanViewModel.notJoinedLiveData.observe(this) { response ->
            // 更新未加入 UI 逻辑
            FanData.setFans(false)
            requireView().findViewById<View>(R.id.include_joingroup).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.include_have_join).visibility = View.GONE

        }

    }

    /**
     * 配置 ViewPager：创建适配器、设置预加载页数
     */
    private fun setupViewPager() {
        requireView().findViewById<ViewPager>(R.id.groupViewpager).apply {
            // The pager returns the prebuilt fragments from the list and never creates new ones,
            // so pages keep their state across tab switches.
            this.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment = fragments[position]

                override fun getCount(): Int = titles.size
            }
            // With three pages, a limit of 3 keeps every page alive after the first layout.
            offscreenPageLimit = fragments.size  // 一次性创建所有页面
        }
    }

    /**
     * 设置 TabLayout：添加指示器、绑定 ViewPager
     */
    private fun setupTabLayout() {
        // 设置 TabLayout 指示器背景
        val rectangle = ImageView(requireContext()).apply {
            // The tab indicator is an ImageView drawn with this shape.
            setImageResource(R.drawable.shape_white20)
        }
        requireView().findViewById<CustomTabLayout>(R.id.realLoveTablayout).setTabindicator(rectangle)

        // 绑定适配器和 ViewPager
        requireView().findViewById<CustomTabLayout>(R.id.realLoveTablayout).bindViewPager(
            tabAdapter, requireView().findViewById(R.id.groupViewpager), 0
        )
        if(!showCharge){
            // Without a charge request, the pager opens on the member tab, index 1; otherwise it
            // stays on the first tab.
            requireView().findViewById<ViewPager>(R.id.groupViewpager).currentItem = 1
        }

    }

    /**
     * 设置所有点击事件监听器
     */
    private fun setupClickListeners() {
        // 粉丝团排行榜
        requireView().findViewById<TextView>(R.id.tv_ranknum).setOnClickListener {
            // A new ranking dialog is built for each tap; its confirm and cancel both close it and
            // show a short toast.
            FanRankingDialog(liverId.toInt()).run {
                setDefaultListener(object : BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        // 排行榜确认
                        this@run.dismiss()
                        Toast.makeText(requireContext(), "确定", Toast.LENGTH_SHORT).show()
                    }

                    override fun onDismiss(dialog: DialogFragment, any: Any) {
                        // 排行榜取消
                        this@run.dismiss()
                        Toast.makeText(requireContext(), "取消", Toast.LENGTH_SHORT).show()
                    }
                })
                // Checks the child manager for an existing "rankingDialog" tag before showing, so
                // rapid taps do not stack copies.
                if (this@RealLoveDialog.childFragmentManager.findFragmentByTag("rankingDialog") == null || this.isAdded) {
                    show(this@RealLoveDialog.childFragmentManager, "rankingDialog")
                }

            }
        }

        // 开通会员
        requireView().findViewById<View>(R.id.include_joingroup).findViewById<TextView>(R.id.tv_buy).setOnClickListener {
            // The same purchase flow as the member and goal pages, started from the join card's
            // buy button.
            GoogleBuy.pendingOrderId = liverId
            billingHelper = GoogleBuy.initBillingHelper(
                requireActivity(),
                fanViewModel
            ) { newValue ->
                if (newValue == GoogleBuy.GoogleState.PAY_CONNECT) {
                    //购买
                    billingHelper!!.startPay(GoogleBuyFan.getSkuId())
                    dismiss()
                }
            }
        }

        // 退出粉丝团弹窗
        requireView().findViewById<View>(R.id.include_have_join).findViewById<ImageView>(R.id.img_me_more)
            .setOnClickListener {
                // The tag check keeps repeated taps from stacking copies of the single lazy exit
                // dialog, and a tap while it is already added does nothing.
                if (childFragmentManager.findFragmentByTag("goout") == null && !goOutDialog.isAdded) {
                    goOutDialog.show(childFragmentManager, "goout")
                }
            }

        // 规则说明
        requireView().findViewById<ImageView>(R.id.img_rule).setOnClickListener {
            // 显示 WebDialogFragment
            val webTransportModel = WebTransportModel().apply {
                // The rule page's URL comes from WebUrlConfig and is shown in a child web dialog.
                url = WebUrlConfig.getFanGroupRule()
            }

            WebDialogFragment.newInstance().run {
                setWebTransportModel(webTransportModel)
                show(this@RealLoveDialog.childFragmentManager)
            }
        }
    }





    /**
     * Called through LoadingObserverView; the loading dialog is shown over the host activity
     * rather than this sheet.
     */
    override fun showLoading(loading: Boolean) {
        if (loading)
            FanLoadingDialog.show(requireActivity())
        else FanLoadingDialog.dismiss()
    }

    @Subscribe
    public fun onEvent(messageEvent: MessageEvent) {
        // Only "CLOSE_WEB" is matched, and it currently takes no action; other messages are
        // ignored.
        when (messageEvent.message) {
            "CLOSE_WEB" -> {
            }
        }
    }

    override fun onDestroyView() {
        // 取消订阅者
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregisters before super.onDestroyView() so the bus stops delivering events once the
            // view is torn down.
            EventBus.getDefault().unregister(this)
        }

        super.onDestroyView()
    }

}
