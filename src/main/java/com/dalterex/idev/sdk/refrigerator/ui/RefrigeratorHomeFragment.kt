package com.dalterex.idev.sdk.refrigerator.ui

import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import app.refrigerator.viewmodel.RefrigeratorHomeViewModel
import com.dalterex.idev.sdk.base.ui.BaseFragment
import com.dalterex.idev.sdk.refrigerator.R
import com.dalterex.idev.sdk.refrigerator.databinding.FragmentRefrigeratorHomeBinding
import com.dalterex.idev.sdk.refrigerator.model.RefrigeratorState

/**
 * The connected refrigerator: its temperatures (the seek bar sets the left box), lock, power, eco
 * mode and battery protection. The state is polled while the screen is shown.
 */
class RefrigeratorHomeFragment : BaseFragment<FragmentRefrigeratorHomeBinding, RefrigeratorHomeViewModel>() {

    override fun setUpView() {
        val b = mViewBinding
        b.clLock.setOnClickListener { mViewModel.switchLockState() }
        b.clPower.setOnClickListener { mViewModel.switchPowerState() }
        b.clSave.setOnClickListener { mViewModel.switchSaveState() }
        b.ivCycleLeft.setOnClickListener { mViewModel.updateBatteryProtect(0) }
        b.ivCycleMiddle.setOnClickListener { mViewModel.updateBatteryProtect(1) }
        b.ivCycleRight.setOnClickListener { mViewModel.updateBatteryProtect(2) }
        b.tvTitle.setOnClickListener {
            findNavController().navigate(R.id.ref_setting)
        }
        b.clDisconnect.setOnClickListener {
            mViewModel.disconnect()
            requireActivity().finish()
        }
        b.seekbarTemp.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val state = mViewModel.refStateLive.value ?: return
                mViewModel.updateLeftTemp(state.tempRange.first + seekBar.progress)
            }
        })
    }

    override fun applyViewModel() {
        super.applyViewModel()
        mViewModel.refStateLive.observe(viewLifecycleOwner) { show(it) }
        mViewModel.deviceNameLive.observe(viewLifecycleOwner) { mViewBinding.tvTitle.text = mViewModel.getDeviceName() }
        mViewModel.actionLive.observe(viewLifecycleOwner) {
            val msg = when (it) {
                RefrigeratorHomeViewModel.UiAction.LockedWarning -> R.string.ref_locked_warning
                RefrigeratorHomeViewModel.UiAction.PowerOffWarning -> R.string.ref_power_off_warning
                else -> null
            }
            if (msg != null) Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
        }
        mViewBinding.tvTitle.text = mViewModel.getDeviceName()
    }

    private fun show(state: RefrigeratorState) {
        val b = mViewBinding
        b.tvTempBig.text = state.leftSetTemp_2
        b.tvTempSmallLeft.text = state.leftRealTemp_2
        b.tvSingleTempLeft.text = state.leftSetTemp_2
        b.llDoubleTemp.visibility = if (state.isSingleBox) View.GONE else View.VISIBLE
        b.tvTempSmallRight.text = state.rightRealTemp_2
        b.tvSingleTempRight.text = state.rightSetTemp_2
        b.tvSeekbarTempLeft.text = state.minTempStr
        b.tvSeekbarTempRight.text = state.maxTempStr
        b.tvVoltage.text = state.voltage
        b.seekbarTemp.max = state.tempRange.second - state.tempRange.first
        b.seekbarTemp.progress = state.leftSetTemp - state.tempRange.first
        b.ivLock.isSelected = state.lock
        b.ivPower.isSelected = state.powerOn
        b.ivSave.isSelected = state.workMode != 0
        b.ivCycleLeft.isSelected = state.batteryProtect == 0
        b.ivCycleMiddle.isSelected = state.batteryProtect == 1
        b.ivCycleRight.isSelected = state.batteryProtect == 2
    }

    override fun onResume() {
        super.onResume()
        mViewModel.startPolling()
    }

    override fun onPause() {
        super.onPause()
        mViewModel.stopPolling()
    }
}
