package com.dalterex.idev.sdk.refrigerator.ui

import android.app.AlertDialog
import android.widget.EditText
import app.refrigerator.viewmodel.RefrigeratorSettingViewModel
import com.dalterex.idev.sdk.base.ui.BaseFragment
import com.dalterex.idev.sdk.refrigerator.R
import com.dalterex.idev.sdk.refrigerator.databinding.FragmentRefrigeratorSettingBinding

/** The refrigerator's settings: temperature unit, factory reset and the name shown for it. */
class RefrigeratorSettingFragment : BaseFragment<FragmentRefrigeratorSettingBinding, RefrigeratorSettingViewModel>() {

    override fun setUpView() {
        val b = mViewBinding
        b.ivRefBack.setOnClickListener { requireFragmentManager().popBackStack() }
        b.llTempUnitChange.setOnClickListener {
            val unit = mViewModel.stateView.value?.unit ?: return@setOnClickListener
            mViewModel.updateTempUnit(if (unit == 0) 1 else 0)
        }
        b.llReset.setOnClickListener { mViewModel.reset() }
        b.llRename.setOnClickListener {
            val edit = EditText(requireContext()).apply { setText(mViewModel.deviceName) }
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.ref_rename)
                .setView(edit)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    mViewModel.setDeviceName(edit.text.toString())
                    b.tvDeviceName.text = mViewModel.deviceName
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    override fun applyViewModel() {
        super.applyViewModel()
        mViewBinding.tvDeviceName.text = mViewModel.deviceName
        mViewModel.stateView.observe(viewLifecycleOwner) { mViewBinding.tvTempUnit.text = it.unitStr }
    }
}
