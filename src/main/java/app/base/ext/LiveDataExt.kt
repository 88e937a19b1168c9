package app.base.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The read-only view of a mutable LiveData. */
fun <T> MutableLiveData<T>.track(): LiveData<T> = this
