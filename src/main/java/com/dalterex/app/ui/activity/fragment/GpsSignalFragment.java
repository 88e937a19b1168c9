/*
 * Shows a device's GPS signal readings as a bar graph. setup must run before the view is built: it
 * supplies the device whose status array seeds the graph in initData, and it registers for camera
 * bus messages. Each later message with one id replaces the bars with its string payload, on the
 * main thread.
 */
package com.dalterex.app.ui.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.app.ui.activity.fragment.abs.AbsFragment;
import com.dalterex.app.ui.widget.BargraphView;

import app.threads.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GpsSignalFragment extends AbsFragment {
    /**
     * Set before unregistering in onDestroy, so a message delivered during teardown is ignored.
     */
    public boolean destroyed = false;      // 是否已经销毁

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.setting_fragment_gpssignal_layout, null);
    }

    @Override
    public void initView() {
        signalBar = (BargraphView) findView(R.id.bargraph_view);
    }

    @Override
    public void initData() {
        signalBar.setScale(10, 50);
        signalBar.setDataStrArray(device.status.gpsSignalArray);
    }

    public BargraphView signalBar;
    public CameraSettingActivity activity;
    public Device device;

    /**
     * Returns this for chaining; it also sets the host activity on the base class.
     */
    public GpsSignalFragment setup(CameraSettingActivity activity, Device device) {
        super.setHostActivity(activity);
        this.activity = activity;
        this.device = device;
        EventBus.getDefault().register(this);
        return this;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgReceive(CameraEBusMsg msg) {
        // Also drops messages that arrive before initView has found the graph.
        if(destroyed || signalBar == null) {
            return;
        }
        Logger.w(logTag, "rev msg1:" + msg.param);
        // 收到GPS信号数据
        if(265732 == msg.msgId) {
            signalBar.setDatas((String)msg.param);
        }
    }
}
