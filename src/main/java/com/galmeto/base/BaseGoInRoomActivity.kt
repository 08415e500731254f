package com.galmeto.base

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.FinalActivity
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import java.lang.reflect.ParameterizedType

/**
 * A screen whose rows open live rooms: goInRoom(auid) asks the server for the anchor's room and
 * opens the viewer screen. Laid out like BaseActivity (a title bar with a back arrow when
 * isToolBarEnable()); its view model is roomViewModel, so a subclass may keep its own viewModel.
 */
abstract class BaseGoInRoomActivity<VM : BaseGoRoomViewModel> : FinalActivity() {
    lateinit var roomViewModel: VM
    private val titleView by lazy { TextView(this).apply { textSize = 18f; setPadding(24, 24, 24, 24) } }

    abstract fun requestLayoutId(): Int

    abstract fun setViewData(savedInstanceState: Bundle?)

    open fun isToolBarEnable() = true

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        roomViewModel = ViewModelProvider(this).get(type)
        val page = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        if (isToolBarEnable()) page.addView(titleView.apply { setOnClickListener { finish() } })
        page.addView(layoutInflater.inflate(requestLayoutId(), page, false), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(page)
        observeLiveData()
        setViewData(savedInstanceState)
        titleView.text = "〈  $title"
    }

    open fun observeLiveData() {
        roomViewModel.showToastLiveData.observe(this) { ToastUtil.show(this, it) }
        roomViewModel.enterRoomLiveData.observe(this) { (live, enter) ->
            PRouter.navigate(this, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", live).withSerializable("entenModel", enter))
        }
    }

    fun goInRoom(auid: Int) = roomViewModel.goInRoom(auid)
}
