package com.dalterex.idev.sdk.refrigerator

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.dalterex.idev.sdk.refrigerator.dialog.CommonDialog
import com.dalterex.idev.sdk.refrigerator.dialog.RenameDialog
import com.dalterex.idev.sdk.refrigerator.dialog.SelectTempUnitDialog
import com.dalterex.idev.sdk.refrigerator.ui.RefrigeratorHomeFragment
import com.dalterex.idev.sdk.refrigerator.ui.RefrigeratorSearchFragment
import com.dalterex.idev.sdk.refrigerator.ui.RefrigeratorSettingFragment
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
        setContentView(FrameLayout(this).apply { id = R.id.ref_nav_host })
        var host = supportFragmentManager.findFragmentById(R.id.ref_nav_host) as NavHostFragment?
        if (host == null) {
            host = NavHostFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.ref_nav_host, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
        }
        host.navController.graph = graph(host)
    }

    /** Search, then home and its settings; the settings open the three dialogs. */
    private fun graph(host: NavHostFragment): NavGraph {
        val navigators = host.navController.navigatorProvider
        val fragments = navigators.getNavigator(FragmentNavigator::class.java)
        val dialogs = navigators.getNavigator(DialogFragmentNavigator::class.java)
        val graph = NavGraph(navigators.getNavigator(NavGraphNavigator::class.java))
        fun fragment(id: Int, c: Class<*>) = graph.addDestination(fragments.createDestination().also { it.id = id; it.className = c.name })
        fun dialog(id: Int, c: Class<*>) = graph.addDestination(dialogs.createDestination().also { it.id = id; it.className = c.name })
        fragment(R.id.ref_search, RefrigeratorSearchFragment::class.java)
        fragment(R.id.ref_home, RefrigeratorHomeFragment::class.java)
        fragment(R.id.ref_setting, RefrigeratorSettingFragment::class.java)
        dialog(R.id.ref_common_dialog, CommonDialog::class.java)
        dialog(R.id.ref_rename_dialog, RenameDialog::class.java)
        dialog(R.id.ref_temp_unit_dialog, SelectTempUnitDialog::class.java)
        graph.startDestination = R.id.ref_search
        return graph
    }
}
