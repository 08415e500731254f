/*
 * Stand-in for the hipi view-model helpers: lazyVm() gives a fragment-scoped view model made by the
 * default factory; when the fragment is a LoadingObserverView and the view model a LoadingSource,
 * the fragment is told showLoading(true/false) around the view model's requests.
 */
package com.hipi.vm

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

interface LoadingObserverView {
    fun showLoading(show: Boolean)
}

interface LoadingSource {
    val loading: LiveData<Boolean>
}

inline fun <reified VM : ViewModel> Fragment.lazyVm(): Lazy<VM> = lazy {
    ViewModelProvider(this).get(VM::class.java).also { vm ->
        val owner = this
        if (owner is LoadingObserverView && vm is LoadingSource) vm.loading.observe(owner) { owner.showLoading(it) }
    }
}
