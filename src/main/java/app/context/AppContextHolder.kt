package app.context

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.LiveData
import com.dalterex.app.core.modules.base.DalterexSDK

/**
 * The application context and main-thread handler for code that has no context of its own.
 * The context is the one DalterexSDK was started with.
 */
object AppContextHolder {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getAppContext(): Context = DalterexSDK.getContext().applicationContext

    @JvmStatic
    fun get(): Application = getAppContext() as Application

    @JvmStatic
    fun mainHandler(): Handler = mainHandler

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** Clicks closer than [interval] ms to the previous accepted one are dropped. */
    @JvmStatic
    @JvmOverloads
    fun setOnDebouncedClick(view: View, interval: Long = 500L, onClick: () -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= interval) {
                last = now
                onClick()
            }
        }
    }

    /** Keeps the LiveData active without a lifecycle owner, so its value stays current. */
    fun <T> LiveData<T>.keepAlive() {
        mainHandler.post { observeForever { } }
    }
}
