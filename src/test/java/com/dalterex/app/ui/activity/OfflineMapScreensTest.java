package com.dalterex.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.base.service.NetworkMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.StandInCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The offline map screens first check that the phone reaches the internet (here: pages on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapScreensTest {
    private final String[] checkUrls = NetworkMgr.internetCheckUrls;

    @After
    public void restore() {
        NetworkMgr.internetCheckUrls = checkUrls;
    }

    @Test
    public void withoutInternetOnWifiTheBaiduScreenOffersTheWifiSettings() throws Exception {
        Screens.start();
        NetworkMgr.internetCheckUrls = new String[]{"http://127.0.0.1:1/"};
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        OfflineBaiduMapActivity map = Robolectric.buildActivity(OfflineBaiduMapActivity.class).setup().get();

        Screens.await("no Wi-Fi offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != map.loadingDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.second_btn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Screens.nextIntent().getAction());
    }

    @Test
    public void withInternetTheGoogleScreenAsksNothing() throws Exception {
        Screens.start();
        StandInCloud cloud = AppStart.cloud();
        cloud.files.put("/online", new byte[]{1});
        NetworkMgr.internetCheckUrls = new String[]{cloud.url() + "/online"};
        OfflineGoogleMapActivity map = Robolectric.buildActivity(OfflineGoogleMapActivity.class).setup().get();

        Screens.await("internet check still running", () -> !map.loadingDialog.isShowing());
        assertTrue(cloud.requests.contains("GET /online"));
        assertFalse(ShadowDialog.getLatestDialog() != map.loadingDialog && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertNull(Screens.toast());
    }
}
