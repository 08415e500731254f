package com.galmeto.base

import com.quararen.frame.mvvm.architecture.BaseViewModel

/** A screen without a view model of its own. */
abstract class SimpleBaseActivity : BaseActivity<BaseViewModel>() {
    override fun observeLiveData() {}
}
