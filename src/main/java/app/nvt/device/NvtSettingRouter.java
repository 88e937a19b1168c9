/*
 * Adds this camera family's steps to the device-setting router: it queries capabilities from the
 * device, fills the live-mode option lists for some models, and swaps raw option arrays for
 * localized label arrays read from resources. loadingSettingCapability runs the base step and may
 * reset the device parameters. It then sends the capability requests, applies the live-mode
 * options and builds the labels last. The labels therefore reflect the option arrays that exist
 * after those requests.
 */
package app.nvt.device;

import android.content.Context;

import camera.remote.module.RemoteExecutor;
import app.capability.profile.OemUtils;
import app.net.model.BaseRspMsg;

import com.dalterex.app.core.R;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

public class NvtSettingRouter extends AbsDeviceSettingRouter {

    public NvtSettingRouter(Context ctx) {
        super(ctx);
    }

    /**
     * Overwrites both option arrays only for devices that pass one of the two OEM checks, and the
     * first check wins. Any other device keeps the arrays it already had.
     */
    public static void applyLiveModeOptions(Device device) {
        if (OemUtils.hasCapability0110(device)) {
            device.params.liveModeSnapshotOptions = new String[]{"0","4","9"};
            device.params.liveModeRecOptions = new String[]{"1","3","5","6","7","8"};
        } else if (OemUtils.isSargoG10OrA11(device)) {
            device.params.liveModeSnapshotOptions = new String[]{"0","4"};
            device.params.liveModeRecOptions = new String[]{"1","3","5","6"};
        }
    }

    @Override
    public void loadingSettingCapability(Device device) {
        super.loadingSettingCapability(device);

        DeviceParamInfo params = new DeviceParamInfo();
        // For special devices the parameters start again from an empty DeviceParamInfo, and the
        // shared setting table is reset before anything is queried.
        if (OemUtils.isSpecialDevice(device)) {
            device.params = params;
            DalterexSDK.settingTable.reset();
        }
        // A failed full-capability request is retried once, and the result of the retry is not
        // checked.
        if (!(RemoteExecutor.send(device, AbsApi.Config_All_Capability).isSuccess())) {
            RemoteExecutor.send(device, AbsApi.Config_All_Capability);
        }
        RemoteExecutor.send(device, AbsApi.Config_Video_RecordResolution_Capability);
        applyLiveModeOptions(device);
        updateLabels(device);
    }

    @Override
    public BaseRspMsg loadingSettingItems(Device device) {
        // Same retry-once pattern, except the caller gets the second response, whether it
        // succeeded or not, when the first one failed.
        BaseRspMsg br = RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
        if (!(br.isSuccess())) {
            br = RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
        }
        return br;
    }

    @Override
    public void updateLabels(Device device) {
        DeviceParamInfo params = device.params;
        String[] otherArr = params.formateTypeLabels;
        // Format-type labels are replaced only when there are exactly 3 or 2 of them. Any other
        // length keeps the raw values, and null stays null.
        if (otherArr != null) {
            if (otherArr.length == 3) {
                params.formateTypeLabels = mContext.getResources().getStringArray( R.array.app_format_type3);
            } else if (otherArr.length == 2) {
                params.formateTypeLabels = mContext.getResources().getStringArray( R.array.app_format_type2);
            }
        }
        // Work-mode labels start as the raw option values. They switch to the localized resource
        // array only when its length matches: 4 options and 4 resource strings give localized
        // labels, while 4 options and 5 strings show the raw values.
        params.devWorkModeLabels = params.devWorkModeOptions;
        otherArr = mContext.getResources().getStringArray(R.array.app_dev_workmode);
        String[] targetArr = params.devWorkModeLabels;
        if (targetArr != null) {
            if (otherArr.length == targetArr.length) {
                params.devWorkModeLabels = otherArr;
            }
        }
    }

}
