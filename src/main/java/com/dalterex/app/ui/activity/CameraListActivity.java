/*
 * Lists saved camera devices in a RecyclerView, using a copy of CameraService's list. Tapping a
 * row pins that device if its weight is 0 and then closes the page. The delete icon asks for
 * confirmation, deletes the device through the service, drops it from the copy and closes when
 * none remain. With five or more devices a clean-all action appears that deletes every device and
 * finishes. Rows with positive weight are highlighted and show a check icon.
 */
package com.dalterex.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;

import app.ui.dialog.CommonDialogs;
import app.ui.dialog2.DefaultDialog;
import app.util.TextCheckUtils;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraListActivity  extends AbsActionbarActivity {
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    /**
     * A local copy; removing items changes only what the adapter shows, and the service is updated
     * separately.
     */
    public List<Device> deviceList = new ArrayList<>();
    public CameraService cameraService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera_list_layout);
        applyStatusBar(Color.TRANSPARENT, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));

        initViews();
    }

    public void initViews() {
        recyclerView = findViewById(R.id.recycler_view);

        findViewById(R.id.btn_close_dialog).setOnClickListener(v -> {
            finish();
            // 关闭当前页面
        });

        cameraService = DalterexSDK.getModule(CameraService.class);
        deviceList = new ArrayList<>(cameraService.getDeviceList());

        // Clean-all appears only from five devices up: four keep it hidden, five show it.
        if (deviceList.size() >= 5) {
            findViewById(R.id.tv_clean_all).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_clean_all).setOnClickListener(v -> showDeleteAllDialog());
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);
    }

    public class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_camera_listitem, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            holder.bind(deviceList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return deviceList.size();
        }
    }

    /**
     * Keeps the device last bound so the shared click handler knows which row was tapped.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Device device;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            // One listener serves the whole row and its delete icon, and onClick tells them apart
            // by view id.
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.iv_camera_delete).setOnClickListener(this);
        }

        public void bind(Device device, int position) {
            this.device = device;
            TextView tvCameraName = itemView.findViewById(R.id.tv_camera_name);
            TextView tvCameraTime = itemView.findViewById(R.id.tv_camera_time);
            TextView tvCameraVersion = itemView.findViewById(R.id.tv_camera_version);
            ImageView ivCameraSelect = itemView.findViewById(R.id.iv_camera_select);
            ImageView ivCameraIcon = itemView.findViewById(R.id.iv_camera_icon);

            tvCameraName.setText(device.deviceName);
            String lastDate = TimeUtils.formatFullDate(device.lastAccessDate, true);
            tvCameraTime.setText(getText(R.string.lable_last_connect_time) + " :" + lastDate);

            if (TextCheckUtils.isNotBlank(device.version)) {
                tvCameraVersion.setVisibility(View.VISIBLE);
                // Line breaks become spaces, then anything over 20 characters is cut. A
                // 25-character version shows its first 20 characters plus "...".
                String version = device.version.replace("\n", " ");
                version = version.length() > 20 ? version.substring(0, 20) + "..." : version;
                tvCameraVersion.setText(getText(R.string.lable_firmware_version) + " :" + version);
            } else {
                tvCameraVersion.setVisibility(View.GONE);
            }

            if (device.isConnected()) {
                ivCameraIcon.setBackgroundResource(R.drawable.home_icon_camera_online);
            } else {
                ivCameraIcon.setBackgroundResource(R.drawable.home_icon_camera_offline);
            }
            // Positive weight marks a pinned device, shown with a check icon and the selected
            // background.
            ivCameraSelect.setVisibility(device.weight > 0 ? View.VISIBLE : View.GONE);

            itemView.setBackgroundResource(
                device.weight > 0 ? R.drawable.table_row_selector_select_radius8 : R.drawable.table_row_selector_disable_radius8
            );
        }


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_camera_delete) {
                showDeleteDialog(device);
            } else {
                stickDevice(this);
            }
        }
    }

    /**
     * Confirmation dialog; only its second button deletes.
     */
    public final void showDeleteDialog(final Device device) {
        // 显示删除对话框
        final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(CameraListActivity.this, getString(R.string.comm_confirm_delete), "con_confirm_delete_camera");
        dialog.setSecondButtonTextColor(R.color.color_front_warn);
        dialog.setSecondButtonListener(view -> {
            dialog.dismiss();
            cameraService.deviceDelete(device);
            // Deletes from the service, then from the local copy, then redraws; removing the last
            // device closes the page.
            deviceList.remove(device);
            adapter.notifyDataSetChanged();
            if (deviceList.isEmpty()) {
                finish();
            }
        });
        dialog.showInActivity(CameraListActivity.this);
    }

    /**
     * Deletes every device through the service and closes the page without redrawing the list.
     */
    public final void showDeleteAllDialog() {
        // 显示删除对话框
        final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(CameraListActivity.this, getString(R.string.comm_confirm_delete), "con_confirm_delete_camera");
        dialog.setSecondButtonTextColor(R.color.color_front_warn);
        dialog.setSecondButtonListener(view -> {
            dialog.dismiss();
            cameraService.deviceDeleteAll();
            finish();
        });
        dialog.showInActivity(CameraListActivity.this);
    }

    /**
     * Only a device with weight 0 is pinned; tapping an already pinned one just closes the page.
     */
    public final void stickDevice(DeviceViewHolder holder) {
        Device device = holder.device;
        if (device.weight == 0) {
            cameraService.setDeviceStick(device);
            adapter.notifyDataSetChanged();
        }

        finish();
    }
}
