/*
 * Base activity that uses the two type arguments of a direct subclass to inflate a view binding by
 * reflection and to obtain a view model, then sets the binding's root as the content view.
 * onCreate keeps a fixed order: it installs the optional inflation timer, calls super, sets up the
 * binding and view model, and registers a fragment logger, which onDestroy unregisters. Each
 * requestPermission overload reports permissions that are already granted straight to the callback
 * and otherwise hands the request to PermissionRequester.
 */
package com.dalterex.idev.sdk.base.ui

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.base.viewmodel.BaseViewModel
import app.log3.AppLogger
import app.permission.request.PermissionCallback
import app.permission.request.PermissionRequester
import java.lang.reflect.ParameterizedType

open class BaseActivity<VB : ViewBinding, VM : ViewModel> :
    AppCompatActivity() {
    lateinit var mViewBinding: VB
    lateinit var mViewModel: VM

    /**
     * Read once in onCreate before super.onCreate, so a subclass must set it in a property
     * initializer or init block for it to take effect.
     */
    var showWidgetTime = false
    /**
     * Lazy, and resolves to the runtime subclass's simple name, so log lines carry the concrete
     * screen's name.
     */
    val TAG: String by lazy {
        this::class.java.simpleName
    }

    /**
     * Registered recursively in onCreate, so callbacks also cover child fragments nested inside
     * this activity's fragments.
     */
    val fragmentCallBack = FragmentLifecycleLogger()


    private fun hasPermission(permission: String) = PermissionRequester.isGranted(this, permission)

    private fun initViewBindingAndViewModel() {
        // The runtime class must extend BaseActivity directly with concrete type arguments; a
        // deeper subclass or a raw extension makes this cast throw ClassCastException.
        val type: ParameterizedType = javaClass.genericSuperclass as ParameterizedType
        val arguments = type.actualTypeArguments
        val viewBindingClazz = arguments[0] as Class<*>
        // isAssignableFrom(ViewBinding) is true only when the argument is ViewBinding itself or a
        // supertype, so a generated binding class passes and is inflated with no parent.
        if (!viewBindingClazz.isAssignableFrom(ViewBinding::class.java)) {
            // Generated bindings expose a static inflate(LayoutInflater)
            mViewBinding =
                viewBindingClazz.getMethod("inflate", LayoutInflater::class.java)
                    .invoke(null, layoutInflater) as VB
        }

        val viewModelClazz = arguments[1] as Class<ViewModel>
        if (!viewModelClazz.isAssignableFrom(ViewModel::class.java)) {
            // ViewModelProvider(this) scopes the instance to this activity, so the same one is
            // returned after a configuration change.
            mViewModel = ViewModelProvider(this).get(viewModelClazz) as VM
            if (mViewModel is BaseViewModel) {
                (mViewModel as BaseViewModel).setLifeScope(this.lifecycleScope)
            }

        }
        // The binding stays unset when the first type argument is plain ViewBinding; this check
        // then skips setContentView and leaves the content to the subclass.
        if (this::mViewBinding.isInitialized) {
            setContentView(mViewBinding.root)
        }
    }

    private fun monitorWidget() {
        if (showWidgetTime) {
            // Logs views whose creation takes longer than 10 ms
            LayoutInflaterCompat.setFactory2(layoutInflater, object : LayoutInflater.Factory2 {
                override fun onCreateView(
                    parent: View?,
                    name: String,
                    context: Context,
                    attrs: AttributeSet
                ): View? {
                    val beginCreate = System.currentTimeMillis()
                    // Delegating to the AppCompat delegate keeps its widget substitution, so only
                    // the timing is added.
                    val view = delegate.createView(parent, name, context, attrs)
                    val duration = System.currentTimeMillis() - beginCreate
                    // Strictly greater: a view taking 11 ms is logged, one taking 10 ms is not.
                    if (duration > 10) {
                        AppLogger.w(TAG, "${name} cost $duration")
                    }
                    return view
                }

                override fun onCreateView(
                    name: String,
                    context: Context,
                    attrs: AttributeSet
                ): View? {
                    // Returning null lets the inflater fall back to its own view creation for this
                    // overload.
                    return null
                }

            })

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        monitorWidget()
        super.onCreate(savedInstanceState)
        initViewBindingAndViewModel()
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallBack, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallBack)
    }

    fun requestPermission(permission: String, callback: PermissionCallback) {
        // Already granted: the callback fires synchronously with a one-element list and true, and
        // no request is started.
        if (hasPermission(permission)) {
            callback.onResult(listOf(permission), true)
            return
        } else {
            PermissionRequester.with(this).apply {
                addPermission(permission)
            }.run {
                this.request(callback)
            }
        }
    }


    fun requestPermission(permissions: Array<String>, callback: PermissionCallback) {
        if (PermissionRequester.allGranted(this, permissions)) {
            // The callback gets a new list copied from the array.
            callback.onResult(permissions.toList(), true)
        } else {
            PermissionRequester.with(this).apply {
                addPermissionGroups(permissions)
            }.run {
                this.request(callback)
            }
        }
    }


    fun requestPermission(permissions: MutableList<String>, callback: PermissionCallback) {
        if (PermissionRequester.allGranted(this, permissions)) {
            // The caller's own list instance is handed to the callback, not a copy.
            callback.onResult(permissions, true)
        } else {
            PermissionRequester.with(this).apply {
                addPermissions(permissions)
            }.run {
                this.request(callback)
            }
        }
    }
}
