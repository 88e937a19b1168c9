package app.log3

import androidx.lifecycle.MutableLiveData

/** A view model's private state holder, exposed read-only through track(). */
class StateBus<T> : MutableLiveData<T>()
