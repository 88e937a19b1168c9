package com.dalterex.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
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

    @Test
    public void aFoundCityDownloadsPausesResumesIsListedAndRemoved() throws Exception {
        Screens.start();
        StandInCloud cloud = AppStart.cloud();
        cloud.files.put("/online", new byte[]{1});
        NetworkMgr.internetCheckUrls = new String[]{cloud.url() + "/online"};
        OfflineBaiduMapActivity map = Robolectric.buildActivity(OfflineBaiduMapActivity.class).setup().get();
        Screens.await("internet check still running", () -> !map.loadingDialog.isShowing());

        // the search field, across the top
        Screens.onScreen(map.searchEdit);
        map.searchEdit.setText("上海");
        assertEquals(1, map.searchResults.size());
        View city = row(map.searchList);
        assertEquals("上海市", ((TextView) city.findViewById(R.id.name_text)).getText().toString());
        city.findViewById(R.id.down_btn).performClick();
        Screens.await("no progress", () -> map.searchResults.get(0).ratio > 0);
        // the stop button pauses it; the downloaded list's update button goes on with it
        city.findViewById(R.id.down_btn).performClick();
        assertEquals(MKOLUpdateElement.SUSPENDED, map.updateElements.get(0).status);
        View listed = row(map.downloadedList);
        assertTrue(listed.findViewById(R.id.update_btn).isEnabled());
        listed.findViewById(R.id.update_btn).performClick();
        Screens.await("not downloaded", () -> map.searchResults.get(0).status == 2);
        assertEquals("100%", ((TextView) listed.findViewById(R.id.ratio_text)).getText().toString());

        // the listed city's row on the screen, its delete button beside the update button
        Screens.onScreen(map.downloadedList);
        listed = map.downloadedList.getChildAt(0);
        Screens.onScreen(listed.findViewById(R.id.delete_btn));
        listed.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_btn).performClick();
        assertTrue(map.updateElements.isEmpty());
        map.searchEdit.setText("");
        map.searchEdit.setText("上海");
        assertEquals(0, map.searchResults.get(0).status);
    }

    private static View row(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return list.getChildAt(0);
    }
}
