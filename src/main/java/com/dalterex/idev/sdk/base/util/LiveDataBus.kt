/*
 * Process-wide registry that lazily creates one BusLiveData per string key and returns that same
 * instance on every later call with the key.
 */
package com.dalterex.idev.sdk.base.util

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import app.sdk.base.common.core.util.BusLiveData

@Keep
object LiveDataBus {

    private val bus: MutableMap<String, MutableLiveData<Any>> = mutableMapOf()

    fun <T> with(key: String): MutableLiveData<T> {
        if (!bus.containsKey(key)) bus[key] = BusLiveData()
        return bus[key] as MutableLiveData<T>
    }
}
