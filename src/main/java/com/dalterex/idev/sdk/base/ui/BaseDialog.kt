/*
 * DialogFragment base with the same reflective setup as the bottom-sheet variant. The second type
 * argument names a view model fetched in onAttach, and the first names a binding inflated in
 * onCreateView and used as the whole view. After the view exists, setUpView runs before
 * applyViewModel, so a subclass's view setup is finished before its view-model hook runs.
 */
package com.dalterex.idev.sdk.base.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class BaseDialog<VB : ViewBinding, VM : ViewModel> : DialogFragment() {
    lateinit var mViewModel: VM
    lateinit var mViewBinding: VB
    val TAG: String by lazy { this::class.java.simpleName }


    /**
     * The cast throws at construction unless the runtime class extends BaseDialog directly with
     * concrete type arguments.
     */
    private val typeArguments: Array<Type>? = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments

    fun initModel() {
        typeArguments?.let {
            val viewModelClazz = it[1] as Class<*>
            if (!viewModelClazz.isAssignableFrom(ViewModel::class.java)) {
                // The class is cast to Class<VM> before the lookup, so get already returns VM; the
                // instance is scoped to this dialog fragment.
                mViewModel = ViewModelProvider(this).get(viewModelClazz as Class<VM>)
                if (mViewModel is BaseViewModel) {
                    (mViewModel as BaseViewModel).setLifeScope(this.lifecycleScope)
                }
            }
        }
    }

    fun initView() {
        typeArguments?.let {
            val viewBindingClazz = it[0] as Class<*>
            if (!viewBindingClazz.isAssignableFrom(ViewBinding::class.java)) {
                // When this branch is skipped the binding stays unset, and onCreateView then
                // throws on reading mViewBinding.
                mViewBinding = viewBindingClazz.getMethod("inflate", LayoutInflater::class.java)
                    .invoke(null, layoutInflater) as VB
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initView()
        return mViewBinding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
        applyViewModel()

    }

    open fun applyViewModel() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun setUpView() {

    }
}
