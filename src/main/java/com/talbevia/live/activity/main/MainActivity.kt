/*
 * Runs the app's main screen: a two-page pager (HomeFragment at index 0, MeFragment at index 1)
 * under a bottom bar with two tabs and a middle animated button. setViewData sends the view-model
 * requests, and the observers bound in observeLiveData turn their results into dialogs,
 * navigation, an update prompt, an unread badge and a new middle-button image. The home fragment's
 * refresh listener sets the shared rotating flag, which chooses the home-tab icons and decides
 * whether a home tap refreshes and spins the icon. The single rotateAnimator is stopped by refresh
 * end, the "me" tab and the stopRotation EventBus event. Lifecycle overrides wrap the super calls
 * with instrumentation calls and forward pause and resume to the view model.
 */
package com.talbevia.live.activity.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import androidx.lifecycle.Observer
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.FirstPushDialog
import com.talbevia.live.dialog.SignDialog
import com.talbevia.live.utils.LivePlayerManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MiddleButtonConfigBean
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.im.IMManager
import com.galmeto.im.SdkConfig
import com.galmeto.im.UserinfoProvider
import com.galmeto.moudule.user.MeFragment
import com.galmeto.moudule.user.vip.ViewPagerSlide

import io.reactivex.functions.Consumer

import java.util.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The ARouter route path lets other screens open this activity by the string "/main/main" rather
 * than by class, which is how PRouter/ARouter navigation elsewhere reaches it.
 */
@Route(path = "/main/main")
@NBSInstrumented
class MainActivity : BaseActivity<MainViewModel>(),BaseDialogFragment.BaseDialogListener {
    override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
        super.onDialogNegativeClick(dialog, any)


    }

    override fun onDismiss(dialog: DialogFragment, any: Any) {
        super.onDismiss(dialog, any)

    }

    /**
     * Assigned once in initView; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var pageAdapter: CommonPagerAdapter
    /**
     * True while the home fragment reports a refresh that began with page 0 showing; read by
     * updateTabIcons and by the home-tab tap.
     */
    private var rotating = false
    /**
     * The spin on the home icon, or null until the first home tap made during a refresh; each such
     * tap replaces it.
     */
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Order is fixed in initView: index 0 is HomeFragment and index 1 is MeFragment. onRestart and
     * the home tap cast index 0 to HomeFragment, so reordering breaks that cast.
     */
    private var fragments = ArrayList<Fragment>()

    override fun observeLiveData() {
        viewModel.updateLiveData().observe(this, Observer<UpDataModel> { t ->
            if (t!=null){
                // The second argument is built from the runtime package name, so it follows the
                // applicationId of whatever build is installed.
                UpdateHelper(this,this.packageName+".fileProvider").handleUpdate(t,false)
            }
        })
        viewModel.youthEventLiveData().observe(this, Observer { })
        viewModel.sevenDayRewardLiveData().observe(this, Observer { })
        viewModel.signListLiveData().observe(this, Observer {
            if (it!=null){
                // Each non-null emission shows a fresh SignDialog instance on supportFM.
                SignDialog.newInstance(it).show(supportFM)

            }
        })
        viewModel.enterRoomLiveData().observe(this, Observer {
            if (it!=null){
            val list = ArrayList<LiveModel>()
                // The enter-room result carries two models, sent as the extras "liveModel"
                // (parcelable) and "entenModel" (serializable); the room screen reads them by
                // these exact key strings.
                PRouter.navigate(this,
                    ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", it.liveModel)
                        .withSerializable("entenModel", it.enterModel)
                        .withSerializable("ROOM_LIST", list),
                    null)

            }
        })
        viewModel.activeLiveData().observe(this,
            Observer {
                if (it!=null){
                    // Each non-null emission shows a fresh ActiveDialog on supportFM.
                    ActiveDialog.newInstance(it).show(supportFM)

                }
            })
        viewModel.matchInfoUpdateLiveData().observe(this, Observer { })
        viewModel.unReadMsgLiveData().observe(this, Observer {
            // A positive unread count shows the vUnReadMsg dot; zero or a negative count hides it.
            if (it!!>0){
                findViewById<View>(R.id.vUnReadMsg).visibility = View.VISIBLE
            }else{
                findViewById<View>(R.id.vUnReadMsg).visibility = View.GONE
            }
        })
        viewModel.middleButtonLiveData().observe(this, Observer {
            // The server image replaces the middle button only when its URL is non-empty and
            // contains "webp". For example, ".../btn.png" is ignored and the bundled animation set
            // at the end of initView stays.
            if (it!=null&& it.image!=null&& it.image!!.isNotEmpty()){
                if (it.image!!.contains("webp")){
                    findViewById<SimpleWebpView>(R.id.middleWebView).loadNet(it.image)
                    findViewById<SimpleWebpView>(R.id.middleWebView).setAutoPlay(true)
                }
            }
        })
    }

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        LogUtil.log("MainActivity --- onActivityCreateStart")
        // Both providers are set before init, so init runs with them already in place.
        IMManager.setSdkConfig(object : SdkConfig {})
        IMManager.setUserinfoProvider(object : UserinfoProvider {})
        IMManager.getInstance().init(applicationContext)
    }

    override fun isToolBarEnable(): Boolean {
return false
    }

    override fun requestLayoutId(): Int {
        // Fresco is initialized before the layout id is returned, so it is ready before the
        // layout's image views are inflated. This call runs every time the activity is created.
        Fresco.initialize(this)
        return R.layout.activity_main

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // These seven requests only start the work; their results arrive through the observers
        // bound in observeLiveData. requestChargeState is sent again from onResume under a
        // condition.
        viewModel.requestUpdate()
        viewModel.requestSignList()
        viewModel.requestActive()
        viewModel.requestUnreadMsg()
        viewModel.requestMiddleButton()
        viewModel.requestSevenDayReward()
        viewModel.requestChargeState()
        // Paired with the unregister in onDestroy. stopRotation only receives events while
        // registered. EventBus throws if the same object registers twice, so this must run once
        // per instance.
        EventBus.getDefault().register(this)
    }

    fun setRotating(value: Boolean) {
        rotating = value
    }

    fun isRotating() = rotating

    fun setRotateAnimator(animator: ObjectAnimator?) {
        rotateAnimator = animator
    }

    fun getRotateAnimator() = rotateAnimator

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Requires a logged-in user: with no login model, the !! throws before any view is set up.
        val uid = UserInfoManager.getLoginModel()!!.uid
        // JPush takes a sequence number to match its async callback to this call; a random int is
        // used as that number, and the alias is the uid as text.
        JPushInterface.setAlias(this,Random().nextInt(),uid.toString())

        // Each permission is paired with the label shown to the user when asking for it.
        permissionHelper.request(
            mapOf(
                "android.permission.WRITE_EXTERNAL_STORAGE" to "文件读写权限",
                "android.permission.READ_PHONE_STATE" to "读取手机状态"
            ),
            object : PermissionCallback {}
        )

        val homeFragment = HomeFragment()
        // The listener acts only while the pager shows page 0. On start it sets rotating, switches
        // the icon and label to refresh, notifies the fragment and pauses both players. On stop it
        // undoes each of these and cancels the spin.
        homeFragment.setRefreshListener(object : HomeFragment.RefreshListener {
            override fun onRefreshChanged(isrefresh: Boolean) {
                if (findViewById<ViewPagerSlide>(R.id.mainPager).currentItem == 0) {
                    //当前fragment处于首页分页
                    setRotating(isrefresh)
                    if (isrefresh) {
                        findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.botmenu_btn_refresh_s)
                        findViewById<TextView>(R.id.tvHome).text = "刷新"
                        homeFragment.onRefreshStart()
                       LivePlayerManager.getMainPlayer().pause()
                      LivePlayerManager.getSubPlayer().pause()
                    } else {
                        findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.botmenu_btn_live_s)
                        findViewById<TextView>(R.id.tvHome).text = "直播"
                        homeFragment.onRefreshStop()
                       LivePlayerManager.getMainPlayer().resume()
                      LivePlayerManager.getSubPlayer().resume()
                        // Cancelling fires the listener's onAnimationCancel, which sets the icon's
                        // rotation back to 0.
                        getRotateAnimator()?.cancel()
                    }
                }
            }
        })
         fragments.add(homeFragment)
        fragments.add(MeFragment())
        // 设置fragment预加载数量
        findViewById<ViewPagerSlide>(R.id.mainPager).offscreenPageLimit = fragments.size
        pageAdapter=
            CommonPagerAdapter(
                fragments,
                supportFM
            )
        findViewById<ViewPagerSlide>(R.id.mainPager).adapter = pageAdapter
        // The page-change listener is added only after this line, so the initial selection does
        // not reach onPageSelected. updateTabIcons(0) paints the tabs directly instead.
        findViewById<ViewPagerSlide>(R.id.mainPager).currentItem = 0
        updateTabIcons(0)

        findViewById<ViewPagerSlide>(R.id.mainPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                 // Swipes and tab taps both end here, so tab colors always follow the visible
                 // page.
                 updateTabIcons(position)
            }
        })

        // 首页点击事件
        findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            // Every tap selects page 0 and bounces the tab. Only while a refresh is in progress
            // does it also flag sub-pages for update, call refresh again and restart the spin.
            findViewById<ViewPagerSlide>(R.id.mainPager).currentItem = 0
            bounceView(findViewById<LinearLayout>(R.id.llHome))

            if (isRotating()) {
                //BaseHomeSubPage刷新调
                BaseHomeSubPage.setNeedUpDate(true)
                LogUtil.log("旋转开始")
                (fragments[0] as HomeFragment).refresh()

                // Each tap in the refresh state cancels the stored animator, then builds a new one
                // and stores it, so the later cancel calls (refresh stop, the "me" tab, the
                // stopRotation event) reach the only one running.
                rotateAnimator?.cancel()
                // The end value of 359 rather than 360 keeps each restarted pass from showing the
                // 0° frame twice.
                setRotateAnimator(ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivHome),"rotation",0f,359f))
                rotateAnimator?.addListener(object : AnimatorListenerAdapter() {
                    // End and cancel both reset rotation to 0, so the icon never stays tilted at
                    // the angle where it stopped.
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<ImageView>(R.id.ivHome).rotation = 0f
                    }

                    override fun onAnimationCancel(
                        animation: Animator
                    ) {
                        findViewById<ImageView>(R.id.ivHome).rotation = 0f
                    }
                })
                rotateAnimator?.duration = 500
                rotateAnimator?.interpolator = LinearInterpolator()
                // A repeat count of 6 gives seven passes, so an uncancelled spin lasts 7 × 500 ms
                // = 3.5 s.
                rotateAnimator?.repeatCount = 6
                rotateAnimator?.repeatMode=ObjectAnimator.RESTART
                rotateAnimator?.start()
            }
        }


        // 我的点击事件
        findViewById<LinearLayout>(R.id.llMe).setOnClickListener {
            // Cancelling here resets the icon angle but leaves rotating unchanged, so
            // updateTabIcons(1) shows the unselected refresh icon if a refresh is still in
            // progress.
            findViewById<ViewPagerSlide>(R.id.mainPager).currentItem = 1
            bounceView(findViewById<LinearLayout>(R.id.llMe))

            rotateAnimator?.cancel()

        }

        // 中间浮动按钮
        findViewById<SimpleWebpView>(R.id.middleWebView).setOnClickListener {
            // The config is fetched again on every tap. If url and title are both present and
            // outside_url is "1", the web screen opens with href and title. If both are present
            // with any other value, nothing happens. If either is missing, or the request fails,
            // customer service opens instead.
            ReposityManager.getInstance().obtainReposity(UserReposity::class.java).middleButtonConfig().subscribe(
                Consumer<MiddleButtonConfigBean> {
                    if (it!=null&&it.outside_url!=null&& it.outside_url!!.isNotEmpty()&& it.title!=null&& it.title!!.isNotEmpty()){
                        if (it.outside_url.equals("1")){
                            var webTransportModel = WebTransportModel()
                            webTransportModel.url = it.href
                            webTransportModel.title = it.title?:""
                           PRouter.navigate(this,ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel))
                        }
                    }else{
                        startCustomerService()
                    }
                }
                ,Consumer<Throwable> {
                    startCustomerService()
                })
        }
        // Shown during each initView while the login model's lucky-draw flag is true; the dialog
        // gets WebUrlConfig.LUCKY_TOAST under the key "fragmentData".
        if (UserInfoManager.getLoginModel()?.isIsluckydraw == true) {
            val dialog = WebViewDailog()
            var bundle = Bundle()
            bundle.putString("fragmentData",WebUrlConfig.LUCKY_TOAST)
            dialog.arguments = bundle
            dialog.show(supportFM,"WebViewDailog")
        }

        // Default bundled animation; the middleButton observer may later replace it with a server
        // webp.
        findViewById<SimpleWebpView>(R.id.middleWebView).loadRes(R.drawable.botmenu_btn_start_live_n1_ispt)
        findViewById<SimpleWebpView>(R.id.middleWebView).setAutoPlay(true)
    }

    private fun startCustomerService()
    {
        // Opens the chat only when user info is loaded. It passes the device label as brand plus
        // build version and a platform/channel label built from appId and channel.
        if (UserInfoManager.getUserInfo()!=null){
            CustomerserviceManager.getInstance().openChat(
                BaseApplication.instance.applicationContext,
                UserInfoManager.getUserId().toString(),
                UserInfoManager.getUserName(),
                UserInfoManager.getUserInfo()?.avatar,
                "",
                "官方客服",
                Utility.getPhoneBrand() + Utility.getBuildVersion(),
                "平台 ${BaseApplication.appId}渠道 ${BaseApplication.channel}"
            )
        }
    }

    /**
     * 心跳
     */
    @SuppressLint("CheckResult")
    private fun bounceView(view: View) {
        // X and Y scale together from 0.8 to 1 over 500 ms. Starting at 0.8 makes the view jump
        // small and then grow back, which gives the bounce.
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f)
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f)
        val animator = AnimatorSet()
        animator.play(scaleXAnimator).with(scaleYAnimator)
        animator.duration = 500
        animator.start()
    }

    private fun doNothing() {}

    private fun openIdentityAuth() {
        PRouter.navigate(this, "/userCenter/identityAuth")
    }

    private fun updateTabIcons(position: Int) {
        // The selected tab gets color_ff4444 and the other gets color_bcbcbc; "_s" icons mark the
        // selected tab and "_n" icons the unselected one. The home icon is the refresh variant
        // while rotating and the live variant otherwise. Positions other than 0 and 1 change
        // nothing.
        when (position) {
            0 -> {
                if (rotating) {
                    findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.botmenu_btn_refresh_s)
                } else {
                    findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.botmenu_btn_live_s)
                }
                findViewById<ImageView>(R.id.ivMe).setImageResource(R.drawable.botmenu_btn_me_n)
                findViewById<TextView>(R.id.tvHome).setTextColor(resources.getColor(R.color.color_ff4444))
                findViewById<TextView>(R.id.tvMe).setTextColor(resources.getColor(R.color.color_bcbcbc))
            }
            1 -> {
                if (rotating) {
                    findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.botmenu_btn_refresh_n)
                } else {
                    findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.botmenu_btn_live_n)
                }
                findViewById<ImageView>(R.id.ivMe).setImageResource(R.drawable.botmenu_btn_me_s)
                findViewById<TextView>(R.id.tvHome).setTextColor(resources.getColor(R.color.color_bcbcbc))
                findViewById<TextView>(R.id.tvMe).setTextColor(resources.getColor(R.color.color_ff4444))

            }
            else -> {}
        }
    }

    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
        // Only a FirstPushDialog confirmation with a LiveModel payload does anything: enterRoom's
        // result comes back through enterRoomLiveData, whose observer opens the room.
        if (dialog is FirstPushDialog){
            if (any is LiveModel){
                viewModel.enterRoom(any)
            }
        }

    }

    @SuppressLint("MissingSuperCall")
    override fun onStart() {
        // The state monitor is told before super.onStart, and the end marker comes after it, so
        // the instrumentation spans the whole start.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        LogUtil.log("生命周期 onStart")
        NBSAppInstrumentation.activityStartEndIns()
    }
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        viewModel.onPageResume()
        // Charge state is fetched again on each resume only while isXBCharge is true and
        // isReCharge is false.
        if (ConstantCacha.isXBCharge  && !ConstantCacha.isReCharge){
            viewModel.requestChargeState()
        }
        LogUtil.log("生命周期 onResume")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPagePause()
        LogUtil.log("生命周期 onPause")
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
        LogUtil.log("生命周期 onStop")
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops stopRotation events from reaching an activity
        // that is being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        LogUtil.log("生命周期 onDestroy")
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its fragments survive. Passing true makes this work even when the activity is not the
        // task root.
        moveTaskToBack(true)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        (fragments[0] as HomeFragment).refresh()

        LogUtil.log("生命周期 onRestart")
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * 停止旋转
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun  stopRotation(messageEvent: MessageEvent){
        // Events are delivered on the main thread, and only the message "stopRotation" acts. The
        // cancel resets the icon angle through the animator's listener but leaves rotating
        // unchanged.
        if (messageEvent.message.equals("stopRotation")){
            LogUtil.log("停止旋转")
            rotateAnimator?.cancel()
        }
    }

    @JvmField
    var traceUnit: NBSTraceUnit? = null
    //放在 onCreat（）之前调用
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base class's create work falls inside the
        // trace; the create-end marker follows it.
        NBSTraceEngine.startTracing(this.javaClass.getName());
        super.onCreate(savedInstanceState)

        NBSAppInstrumentation.activityCreateEndIns();
    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key press is reported to instrumentation, and then normal key handling continues
        // through super.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.getName());

        return super.onKeyDown(keyCode, event)
    }

}
