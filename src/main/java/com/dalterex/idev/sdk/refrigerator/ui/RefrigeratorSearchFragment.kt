package com.dalterex.idev.sdk.refrigerator.ui

import android.widget.Toast
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.refrigerator.viewmodel.RefrigeratorHomeViewModel
import com.dalterex.idev.sdk.base.ui.BaseFragment
import com.dalterex.idev.sdk.refrigerator.R
import com.dalterex.idev.sdk.refrigerator.databinding.FragmentRefrigeratorSearchBinding

/** Looks for a refrigerator nearby and connects to it. */
class RefrigeratorSearchFragment : BaseFragment<FragmentRefrigeratorSearchBinding, RefrigeratorHomeViewModel>() {

    private var searching = false

    override fun setUpView() {
        mViewBinding.ivRefBack.setOnClickListener { requireActivity().finish() }
        mViewBinding.btnAdd.setOnClickListener {
            searching = true
            mViewModel.scanAndConnect(true)
        }
    }

    override fun applyViewModel() {
        super.applyViewModel()
        mViewModel.deviceLive.observe(viewLifecycleOwner) { device ->
            if (device != null) {
                findNavController().navigate(R.id.ref_home, null, NavOptions.Builder().setPopUpTo(R.id.ref_search, true).build())
            } else if (searching) {
                searching = false
                Toast.makeText(requireContext(), R.string.ref_not_found, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
