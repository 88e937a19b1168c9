package app.sdk.base.common.core.util

import androidx.lifecycle.MutableLiveData

/** One LiveDataBus channel. */
class BusLiveData<T> : MutableLiveData<T>()
