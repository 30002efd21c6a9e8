package com.xa.heard.mvi.util.scope

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Holds the view models shared by the screens for the whole run of the app.
 */
object ApplicationInstance {
    val viewModelScope = ViewModelScope()
}

/**
 * Application scope: one instance of each view model class for the app; activity scope: the
 * activity's own store, cleared when it finishes.
 */
class ViewModelScope : ViewModelStoreOwner {
    private val store = ViewModelStore()

    override fun getViewModelStore(): ViewModelStore = store

    fun <T : ViewModel> getApplicationScopeViewModel(modelClass: Class<T>): T =
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(modelClass)

    fun <T : ViewModel> getActivityScopeViewModel(owner: ViewModelStoreOwner, modelClass: Class<T>): T =
        ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory()).get(modelClass)
}
