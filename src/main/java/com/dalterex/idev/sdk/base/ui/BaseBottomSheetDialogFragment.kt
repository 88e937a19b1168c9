/*
 * Bottom-sheet dialog fragment base that reads its binding and view model classes from a direct
 * subclass's type arguments. The view model is obtained in onAttach and the binding is inflated in
 * onCreateView, whose root becomes the fragment view. onViewCreated then calls the setUpView and
 * applyViewModel hooks in that order, and both are empty by default.
 */
package com.dalterex.idev.sdk.base.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.base.viewmodel.BaseViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class BaseBottomSheetDialogFragment<VB : ViewBinding, VM : ViewModel> : BottomSheetDialogFragment() {
    lateinit var mViewModel: VM
    lateinit var mViewBinding: VB
    val TAG: String by lazy { this::class.java.simpleName }


    /**
     * Evaluated at construction, so a subclass that is not directly parameterized fails as soon as
     * it is instantiated.
     */
    private val typeArguments: Array<Type>? = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments

    fun initModel() {
        typeArguments?.let {
            val viewModelClazz = it[1] as Class<ViewModel>
            if (!viewModelClazz.isAssignableFrom(ViewModel::class.java)) {
                // Scoped to this fragment, and run in onAttach so the model exists before any view
                // callback.
                mViewModel = ViewModelProvider(this).get(viewModelClazz) as VM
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
                // Uses the fragment's own layoutInflater rather than the one passed to
                // onCreateView, and inflates without attaching to a parent.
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
        // Throws UninitializedPropertyAccessException when the first type argument is plain
        // ViewBinding, since initView then leaves the binding unset.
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
