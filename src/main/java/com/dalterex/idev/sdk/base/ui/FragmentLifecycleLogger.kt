/*
 * Fragment lifecycle callback that writes one warning-level log line for each created, started,
 * resumed, paused, stopped, destroyed, view-created and view-destroyed event, tagged with the
 * fragment's runtime class name. Every callback skips NavHostFragment instances and their
 * subclasses, so under recursive registration only the other fragments, such as navigation
 * destinations, appear. BaseActivity keeps one instance and registers it with its fragment
 * manager.
 */
package com.dalterex.idev.sdk.base.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import app.log3.AppLogger

class FragmentLifecycleLogger : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        // The is check also matches subclasses of NavHostFragment, so custom hosts are silenced
        // too.
        if (f is NavHostFragment) {
            return
        }
        AppLogger.w(f::class.java.simpleName, "onFragmentCreated");
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        if (f is NavHostFragment) {
            return
        }
        AppLogger.w(f::class.java.simpleName, "onFragmentDestroyed");
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        if (f is NavHostFragment) {
            return
        }
        AppLogger.w(f::class.java.simpleName, "onFragmentPaused");
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        if (f is NavHostFragment) {
            return
        }
        AppLogger.w(f::class.java.simpleName, "onFragmentResumed");
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        if (f is NavHostFragment) {
            return
        }
        AppLogger.w(f::class.java.simpleName, "onFragmentStarted");
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        if (f is NavHostFragment) {
            return
        }
        AppLogger.w(f::class.java.simpleName, "onFragmentStopped");
    }

    override fun onFragmentViewCreated(
        fm: FragmentManager,
        f: Fragment,
        v: View,
        savedInstanceState: Bundle?
    ) {
        if (f is NavHostFragment) {
            return
        }
        // The simple name serves as the log tag, so two fragments of the same class log
        // identically and cannot be told apart.
        val clazz= f::class.java


        AppLogger.w(clazz.simpleName, "onFragmentViewCreated");
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        if (f is NavHostFragment) {
            return
        }
        AppLogger.w(f::class.java.simpleName, "onFragmentViewDestroyed");
    }
}
