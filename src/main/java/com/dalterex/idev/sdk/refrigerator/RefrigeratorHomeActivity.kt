package com.dalterex.idev.sdk.refrigerator

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dalterex.idev.sdk.refrigerator.ui.RefrigeratorHomeFragment
import com.dalterex.idev.sdk.refrigerator.ui.RefrigeratorSearchFragment
import java.util.Locale

/**
 * The car refrigerator screens, opened from the camera tab: search and connect, then the home
 * screen (temperatures, lock, power, eco, battery protection) and its settings (unit, reset, name).
 */
class RefrigeratorHomeActivity : AppCompatActivity() {

    companion object {
        /** The app's language, set by the camera tab before it opens this screen. */
        @JvmField
        var locale: Locale? = null
    }

    private val containerId = View.generateViewId()

    override fun attachBaseContext(newBase: Context) {
        val l = locale
        if (l == null) {
            super.attachBaseContext(newBase)
        } else {
            val config = Configuration(newBase.resources.configuration)
            config.setLocale(l)
            super.attachBaseContext(newBase.createConfigurationContext(config))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = containerId })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(containerId, RefrigeratorSearchFragment())
                .commit()
        }
    }

    /** Shows the fragment in place of the current one; back returns to the current one. */
    fun show(fragment: Fragment, addToBackStack: Boolean = true) {
        val tx = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        if (addToBackStack) tx.addToBackStack(null)
        tx.commit()
    }

    fun showHome() = show(RefrigeratorHomeFragment(), false)
}
