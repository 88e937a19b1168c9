/*
 * Gives view models a loading flag that switches itself off after a timeout, a name LiveData, and
 * a way to run suspend blocks on the main dispatcher with errors logged. showLoading sets the flag
 * and posts a delayed hide on the main handler. hideLoading and onCleared remove that pending
 * hide. executeSuspend launches in the weakly held lifecycle scope passed to setLifeScope, so
 * callers should set it first.
 */
package app.base.viewmodel

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.context.AppContextHolder
import app.log3.AppLogger
import app.log3.set
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    private val tagLazy = lazy { javaClass.simpleName }
    private val nameLiveLazy = lazy { MutableLiveData<String>() }
    private val stateLiveLazy = lazy { MutableLiveData<Boolean>() }

    /**
     * Held weakly so this view model does not keep the lifecycle scope reachable; it stays null
     * until setLifeScope runs.
     */
    private var lifeScopeRef: WeakReference<LifecycleCoroutineScope>? = null

    /**
     * Catches any exception escaping a block launched by executeSuspend and logs it under TAG
     * instead of passing it on.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        AppLogger.error(TAG, exception.toString())
    }

    internal fun stateLive(): MutableLiveData<Boolean> = stateLiveLazy.value

    fun nameLive(): MutableLiveData<String> = nameLiveLazy.value

    fun setLifeScope(lifeScope: LifecycleCoroutineScope) {
        this@BaseViewModel.lifeScopeRef = WeakReference(lifeScope)
    }

    /**
     * With the default 3000 the flag returns to false after three seconds unless hideLoading runs
     * first; zero or a negative value leaves it on until hideLoading.
     */
    fun showLoading(outTime: Long = 3000) {
        stateLive().set(true)
        if (outTime > 0)
            AppContextHolder.mainHandler().postDelayed(hideLoadingTask, outTime)
    }

    fun hideLoading() {
        // Cancels every pending timeout from showLoading, so an earlier one cannot end a later
        // loading phase too soon.
        AppContextHolder.mainHandler().removeCallbacks(hideLoadingTask)
        stateLive().set(false)
    }

    fun executeSuspend(block: suspend () -> Unit): Job =
            currentScope().launch(Dispatchers.Main + errorHandler) { block() }

    // Falls back to GlobalScope once the lifecycle scope is gone
    private fun currentScope(): CoroutineScope = lifeScopeRef?.get() ?: GlobalScope

    private val hideLoadingTask = Runnable {
        hideLoading()
    }
    val TAG: String
        get() = tagLazy.value

    override fun onCleared() {
        super.onCleared()
        // Removes the pending timeout so the main handler does not keep this view model after it
        // is cleared.
        AppContextHolder.mainHandler().removeCallbacks(hideLoadingTask)
    }
}
