/*
 * Keeps a Context and a private LiveData slot for a nullable status value.
 */
package net.obsavan.android.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

class ContextViewModel(private val context: Context) : ZaimViewModel() {

    companion object

    private val statusLiveData = MutableLiveData<Any?>()
}
