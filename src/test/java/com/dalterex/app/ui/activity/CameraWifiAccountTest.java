package com.dalterex.app.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.fragment.SettingDeviceAccountFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.MessageFormat;

import app.nvt.device.NvtSettingHelper;
import app.transport.config.NetConfig;
import standin.camera.NvtCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The camera settings' Wi-Fi name and password pages refuse what the camera would not take. */
@RunWith(RobolectricTestRunner.class)
public class CameraWifiAccountTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private NvtCamera nvt;
    private int savedPort;
    private CameraSettingActivity settings;

    @Before
    public void connect() throws Exception {
        Screens.start();
        camera = new StandInCamera(tmp.newFolder("media"));
        nvt = new NvtCamera(camera);
        savedPort = NetConfig.HTTP_PORT;
        NetConfig.HTTP_PORT = camera.start(0);
        Device device = new Device();
        device.devType = 1;
        device.ssid = "DashCam01";
        device.ipAddrStr = "127.0.0.1";
        device.cmdMap = NvtSettingHelper.createSettingItem(device);
        device.supportMailSocket = 1;
        device.mailSocketPort = nvt.startMail();
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        cameras.deviceConnect(device);
        assertTrue(device.isConnected());
        // as the preview screen opens it
        settings = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
    }

    @After
    public void close() {
        NetConfig.HTTP_PORT = savedPort;
        nvt.mail.close();
        camera.close();
    }

    private SettingDeviceAccountFragment open(View row) {
        row.performClick();
        Screens.idle();
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingDeviceAccountFragment) return (SettingDeviceAccountFragment) f;
        }
        throw new AssertionError("no Wi-Fi page");
    }

    @Test
    public void passwordMustBeEightLettersOrDigitsTypedTwice() {
        SettingDeviceAccountFragment page = open(settings.wifiPasswordItem.view);
        EditText pwd = page.newPwdEdit;
        EditText confirm = page.confirmPwdEdit;
        String tooShort = MessageFormat.format(settings.getString(R.string.wifi_pwd_noblank), 8);

        pwd.setText("abc12");
        page.findView(R.id.iv_btn_confirm).performClick();
        assertEquals(tooShort, String.valueOf(pwd.getError()));

        pwd.setError(null);
        pwd.setText("abcd1234");
        confirm.setText("abcd1235");
        page.findView(R.id.iv_btn_confirm).performClick();
        assertNull(pwd.getError());
        assertEquals(settings.getString(R.string.setting_other_camera_confirm_pwd_error), String.valueOf(confirm.getError()));
    }

    @Test
    public void nameNeedsFourCharactersAndAnUnchangedNameJustGoesBack() {
        SettingDeviceAccountFragment page = open(settings.wifiNameItem.view);
        page.ssidEdit.setText("ab");
        page.findView(R.id.iv_btn_confirm).performClick();
        assertEquals(MessageFormat.format(settings.getString(R.string.setting_other_camera_name_error), 4),
                String.valueOf(page.ssidEdit.getError()));

        page.ssidEdit.setText("DashCam01");
        page.findView(R.id.iv_btn_confirm).performClick();
        Screens.idle();
        assertTrue(settings.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof SettingDeviceAccountFragment && f.isResumed()));
    }
}
