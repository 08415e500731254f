/*
 * Base for screens that have a view model. onCreate runs in a fixed order: first the pre-create
 * hook, then the view model made by reflection from the type argument. Next come the layout
 * (wrapped in a built title bar unless isToolBarEnable() is false) and initView. Then a toast
 * observer is set on the view model, followed by observeLiveData and finally setViewData. By
 * setViewData, viewModel and mRootView are already set. The title bar follows the activity's title
 * through onTitleChanged.
 */
package com.galmeto.base

import android.app.Application
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galmeto.base.widget.LoadingDialog
import com.quararen.frame.FinalActivity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.permission.PermissionHelper
import com.quararen.toast.ToastUtil
import java.lang.reflect.ParameterizedType

/**
 * The app's screens: makes the view model named by the type argument with the intent extras,
 * shows the layout (under a title bar with a back arrow when isToolBarEnable()), then asks the
 * screen to observe its data and fill its views.
 */
abstract class BaseActivity<VM : BaseViewModel> : FinalActivity() {

    /**
     * Set in onCreate before every subclass hook except onActivityCreateStart; reading it any
     * earlier throws.
     */
    lateinit var viewModel: VM
    lateinit var mRootView: View
    val supportFM: FragmentManager get() = supportFragmentManager
    /**
     * Receives the permission results forwarded from onRequestPermissionsResult.
     */
    val permissionHelper by lazy { PermissionHelper(this) }
    var loadDialog: Dialog? = null
    /**
     * Null when the title bar is off; title changes then reach no view here.
     */
    private var titleView: TextView? = null

    protected abstract fun requestLayoutId(): Int

    protected abstract fun observeLiveData()

    protected abstract fun setViewData(savedInstanceState: Bundle?)

    open fun isToolBarEnable() = true

    open fun initView(contentView: View?) {}

    open fun onActivityCreateStart() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, when neither the view model nor the views exist yet.
        onActivityCreateStart()
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        mRootView = layoutInflater.inflate(requestLayoutId(), null)
        setContentView(if (isToolBarEnable()) withTitleBar(mRootView) else mRootView)
        initView(mRootView)
        // Every message the view model posts to showToastLiveData is shown as a toast.
        viewModel.showToastLiveData.observe(this, Observer { ToastUtil.show(this, it) })
        observeLiveData()
        setViewData(savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    private fun createViewModel(): VM {
        var type = javaClass.genericSuperclass
        // Walks up the superclass chain until it reaches BaseActivity<...> itself. For a chain A :
        // B, B : BaseActivity<VM>, it skips A's non-generic super B and reads VM from B's
        // superclass.
        while (type != BaseActivity::class.java && (type !is ParameterizedType || type.rawType != BaseActivity::class.java)) {
            type = ((type as? ParameterizedType)?.rawType as? Class<*> ?: type as Class<*>).genericSuperclass
        }
        // If the loop ends on a raw BaseActivity, or the argument is a type variable rather than a
        // class, plain BaseViewModel is used.
        val cls = (type as? ParameterizedType)?.actualTypeArguments?.get(0) as? Class<*> ?: BaseViewModel::class.java
        val factory = object : ViewModelProvider.Factory {
            // Every view model must have a public (Application, Bundle) constructor; the Bundle is
            // the intent's extras, which may be null.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, intent.extras)
        }
        // ViewModelProvider keeps the instance across configuration changes, so the factory runs
        // only when this activity has none yet.
        return ViewModelProvider(this, factory).get(cls as Class<VM>)
    }

    private fun withTitleBar(content: View): View {
        val density = resources.displayMetrics.density
        val bar = LinearLayout(this)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(Color.WHITE)
        val back = TextView(this)
        back.text = "〈"
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        // Sizes are given in dp and turned into pixels by density: at density 2 this padding is 32
        // px and the bar 96 px tall.
        back.setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
        back.setOnClickListener { finish() }
        val title = TextView(this)
        title.text = this.title
        title.setTextColor(Color.BLACK)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView = title
        bar.addView(back, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (48 * density).toInt()))
        bar.addView(title)
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        page.addView(bar)
        // A height of 0 with weight 1 lets the content fill whatever space is left under the bar.
        page.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return page
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // Keeps the built title bar in step with setTitle calls.
        titleView?.text = title
    }

    fun showLoadDialog(msg: String) {
        loadDialog = LoadingDialog.getInstance().showLoadingDialog(this, msg)
    }

    fun hideLoadDialog() {
        LoadingDialog.getInstance().cancelLoadingDialog()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Copies permissions into a plain Array<String> for the helper.
        permissionHelper.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }
}
