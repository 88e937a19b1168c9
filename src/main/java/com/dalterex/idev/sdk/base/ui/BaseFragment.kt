/*
 * Base fragment that creates its ViewBinding and ViewModel by reflection from the concrete
 * subclass's type arguments, then connects a BaseViewModel's loading and message LiveData to a
 * waiting dialog and toasts. The type arguments are read once at construction. The ViewModel is
 * created in onAttach and the binding in onCreateView, then setUpView and applyViewModel run in
 * onViewCreated. On each resume the subclass's status bar font choice is posted to a shared bus
 * key, and the permission helpers report success at once when everything is already granted.
 */
package com.dalterex.idev.sdk.base.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import app.log3.AppToast
import app.base.viewmodel.BaseViewModel
import com.dalterex.idev.sdk.base.util.LiveDataBus
import app.permission.request.PermissionCallback
import app.permission.request.PermissionRequester
import app.ui.dialog2.WaitingDialog
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Fragment基类
 */
open class BaseFragment<VB : ViewBinding, VM : ViewModel> : Fragment() {

    // ViewBinding
    lateinit var mViewBinding: VB

    // ViewModel
    lateinit var mViewModel: VM

    // Fragment标签
    val TAG: String by lazy {
        this::class.java.simpleName
    }

    // 浮层工具类

    // 状态栏
    private val statusFontColor by lazy {
        // Shared bus channel, so any observer of this key receives the flag posted from onResume.
        LiveDataBus.with<Boolean>("key_update_status_font_color")
    }

    // 是否加载中
    protected var isLoading = false

    // 泛型
    private var types: Array<out Type>? = null

    /**
     * Index 0 is the binding class and index 1 the ViewModel class, matching the declaration order
     * of VB and VM.
     */
    init {
        val parameterizedType = javaClass.genericSuperclass
        // The cast needs the runtime class's direct superclass to be parameterized, so a subclass
        // must extend BaseFragment with concrete type arguments; a subclass of such a subclass
        // gets a plain Class here and the cast throws.
        types = (parameterizedType as ParameterizedType).actualTypeArguments
    }

    /**
     * 隐藏浮层
     */
    private fun dismissLoadingDialog() {
        // Dismisses only if this fragment itself showed the dialog.
        if (isLoading) {
            isLoading = false
            WaitingDialog.dismissWaitingDialog()
        }
    }

    /**
     * 实例化ViewModel
     */
    private fun initModel() {
        if (types != null) {
            // 实例化ViewModel
            val aClass = types!![1] as Class<VM>
            // This is true only when aClass is ViewModel itself or one of its supertypes, so
            // declaring VM as plain ViewModel skips creation and leaves mViewModel uninitialized.
            if (!aClass.isAssignableFrom(ViewModel::class.java)) {
                // The provider is scoped to this fragment, so a later attach gets back the same
                // instance for as long as the fragment's ViewModelStore keeps it.
                mViewModel = ViewModelProvider(this)[aClass]
                // Passes the fragment's lifecycleScope to BaseViewModel instances only.
                if (mViewModel is BaseViewModel) {
                    (mViewModel as BaseViewModel).setLifeScope(this.lifecycleScope)
                }
            }
        }
    }

    /**
     * 实例化ViewBinding
     */
    private fun initView() {
        if (types != null) {
            val aClass = types!![0] as Class<VB>
            if (!aClass.isAssignableFrom(ViewBinding::class.java)) {
                // Generated binding classes expose a static inflate(LayoutInflater), which is why
                // the receiver passed to invoke is null.
                val method = aClass.getMethod("inflate", LayoutInflater::class.java)
                val invoke = method.invoke(null, layoutInflater) as VB
                mViewBinding = invoke
                // The value comes from the overridable hook, so subclasses decide it before the
                // view is attached.
                mViewBinding.root.fitsSystemWindows = isFitsSystemWindows()
            }
        }
    }

    /**
     * 显示浮层
     */
    private fun showLoadingDialog() {
        isLoading = true
        WaitingDialog.showWaitingDialog(context, null, false)
    }

    /**
     * 更新状态栏文字颜色
     */
    private fun updateStatusBar() {
        // postValue is used, so the flag reaches observers on the main thread even if called
        // elsewhere.
        statusFontColor.postValue(isStatusBarFontWhite())
    }

    /**
     * 应用ViewModel LiveData
     */
    protected open fun applyViewModel() {
        // The isInitialized check is needed because initModel can leave mViewModel unset.
        if (this::mViewModel.isInitialized && mViewModel is BaseViewModel) {
            (mViewModel as BaseViewModel).stateLive().observe(viewLifecycleOwner) {
                if (it) showLoadingDialog()
                else dismissLoadingDialog()
            }
            (mViewModel as BaseViewModel).nameLive().observe(viewLifecycleOwner) {
                AppToast.INSTANCE.show(it)
            }
        }
    }

    /**
     * 获取顶层Fragment
     */
    protected fun getTopParentFragment(): Fragment {
        var fragment: Fragment = this
        // Walks up parents but stops below a NavHostFragment, so inside a navigation graph this
        // returns the destination fragment; with no parent it returns this.
        while (fragment.parentFragment != null && fragment.parentFragment !is NavHostFragment) {
            fragment = fragment.parentFragment!!
        }
        return fragment
    }

    /**
     * 检查是否已授予权限
     */
    protected fun hasPermission(permission: String): Boolean {
        return PermissionRequester.isGranted(requireContext(), permission)
    }

    /**
     * 当前Fragment系统窗口能否填充整个屏幕
     */
    protected open fun isFitsSystemWindows(): Boolean {
        return false
    }

    /**
     * 状态栏文字是否为白色
     */
    open fun isStatusBarFontWhite(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 实例化ViewModel
        initModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 实例化ViewBinding
        initView()
        return mViewBinding.root
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
        applyViewModel()
    }

    /**
     * 初始化视图相关
     */
    open fun setUpView() {}

    /**
     * 申请单个权限
     *
     * @param permission 权限
     * @param callback   权限回调
     */
    fun requestPermission(permission: String, callback: PermissionCallback) {
        // When already granted, the callback runs synchronously with true and no request is made.
        if (hasPermission(permission)) {
            callback.onResult(listOf(permission), true)
        } else {
            PermissionRequester.with(this).apply {
                addPermission(permission)
                request(callback)
            }
        }
    }

    /**
     * 申请权限
     *
     * @param permissions 权限
     * @param callback    权限回调
     */
    fun requestPermission(permissions: Array<String>, callback: PermissionCallback) {
        // Only when every permission is granted is the request skipped; one missing permission
        // sends the whole array to the requester.
        if (PermissionRequester.allGranted(requireContext(), permissions)) {
            callback.onResult(permissions.toList(), true)
        } else {
            PermissionRequester.with(this).apply {
                addPermissionGroups(permissions)
                request(callback)
            }
        }
    }

    /**
     * 申请权限
     *
     * @param permissions 权限
     * @param callback    权限回调
     */
    fun requestPermission(permissions: List<String>, callback: PermissionCallback) {
        if (PermissionRequester.allGranted(requireContext(), permissions)) {
            callback.onResult(permissions, true)
        } else {
            PermissionRequester.with(this).apply {
                addPermissions(permissions)
                request(callback)
            }
        }
    }
    

}
