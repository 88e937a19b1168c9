package app.log3

import android.os.Looper
import androidx.lifecycle.MutableLiveData

object LiveDataUtils {
    /** setValue on the main thread, postValue from any other. */
    @JvmStatic
    fun <T> setValue(liveData: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = value
        else liveData.postValue(value)
    }
}

/** Sets the value from any thread (see [LiveDataUtils.setValue]). */
fun <T> MutableLiveData<T>.set(value: T) = LiveDataUtils.setValue(this, value)
