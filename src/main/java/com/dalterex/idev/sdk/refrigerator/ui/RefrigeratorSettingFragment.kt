package com.dalterex.idev.sdk.refrigerator.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import app.refrigerator.viewmodel.RefrigeratorSettingViewModel
import com.dalterex.idev.sdk.base.ui.BaseFragment
import com.dalterex.idev.sdk.refrigerator.R
import com.dalterex.idev.sdk.refrigerator.databinding.FragmentRefrigeratorSettingBinding
import com.dalterex.idev.sdk.refrigerator.dialog.CommonDialog
import com.dalterex.idev.sdk.refrigerator.dialog.RenameDialog
import com.dalterex.idev.sdk.refrigerator.dialog.SelectTempUnitDialog

/** The refrigerator's settings: temperature unit, factory reset and the name shown for it. */
class RefrigeratorSettingFragment : BaseFragment<FragmentRefrigeratorSettingBinding, RefrigeratorSettingViewModel>() {

    private companion object {
        const val KEY_RESET = "key_ref_reset"
    }

    override fun setUpView() {
        val b = mViewBinding
        b.ivRefBack.setOnClickListener { findNavController().popBackStack() }
        b.llTempUnitChange.setOnClickListener { findNavController().navigate(R.id.ref_temp_unit_dialog) }
        b.llReset.setOnClickListener {
            findNavController().navigate(R.id.ref_common_dialog, bundleOf(
                CommonDialog.KEY_TITLE to getString(R.string.ref_reset),
                CommonDialog.KEY_DES to getString(R.string.ref_reset_des),
                CommonDialog.KEY_RESULT to KEY_RESET))
        }
        b.llRename.setOnClickListener {
            findNavController().navigate(R.id.ref_rename_dialog, bundleOf(
                RenameDialog.KEY_TITLE to getString(R.string.ref_rename),
                RenameDialog.KEY_DEVICE_NAME to mViewModel.deviceName))
        }
        setFragmentResultListener(SelectTempUnitDialog.REQUEST_KEY_SELECT_TEMP_UNIT) { _, result ->
            mViewModel.updateTempUnit(result.getInt(SelectTempUnitDialog.RESULT_SELECT_TEMP_UNIT))
        }
        setFragmentResultListener(KEY_RESET) { _, _ -> mViewModel.reset() }
        setFragmentResultListener(RenameDialog.KEY_CONFIRM) { _, result ->
            // the dialog shows the current name as a hint: confirming an empty input keeps it
            val name = result.getString(RenameDialog.KEY_DEVICE_NAME).orEmpty().trim()
            if (name.isNotEmpty()) {
                mViewModel.setDeviceName(name)
                b.tvDeviceName.text = mViewModel.deviceName
            }
        }
    }

    override fun applyViewModel() {
        super.applyViewModel()
        mViewBinding.tvDeviceName.text = mViewModel.deviceName
        mViewModel.stateView.observe(viewLifecycleOwner) { mViewBinding.tvTempUnit.text = it.unitStr }
    }
}
