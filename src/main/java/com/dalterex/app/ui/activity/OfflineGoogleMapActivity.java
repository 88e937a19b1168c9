/*
 * Shows a Google map and centres it on the device position with a marker. It checks internet
 * access when the screen first appears. After the map loads, onActionLocation draws any position
 * already known through refreshLocationMarker. It asks for a new fix in the background only while
 * no fix has succeeded, and each result goes back through refreshLocationMarker. On the first
 * onResume a waiting dialog covers a background connectivity check; a failure leads to a Wi-Fi
 * settings prompt or a network error toast. The map view's lifecycle calls are forwarded from the
 * matching activity callbacks, so map must be set in onCreate before any of them run.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.libs.maps.VMapView;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.ui.activity.abs.InternetActivity;

import app.map.api.MapProvider;
import app.map.model.MapCamera;
import app.map.model.VLatLng;
import app.map.options.MarkerOptionsBuilder;
import app.map.overlay.MarkerOverlay;
import app.util.TextCheckUtils;
import app.kit.main.ui.utils.WifiSettingsUtils;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.threads.Logger;
import app.threads.async.BackgroundTask;
import app.toast.ToastCompat;

public class OfflineGoogleMapActivity extends InternetActivity {

    public static final String TAG = "OfflineGoogleMapActivity";

    public MapProvider map;
    /**
     * Starts as the location manager's last known position and is replaced when a background
     * request returns a non-null fix; while null, refreshLocationMarker does nothing.
     */
    public VLatLng lastLocation;
    /**
     * Set only when a background request returns a fix, and never cleared; once true,
     * onActionLocation stops requesting new positions.
     */
    public boolean located;

    /**
     * Makes the connectivity check and its waiting dialog run on the first onResume of this
     * instance only, not after every pause.
     */
    public boolean firstResume = true;

    /**
     * Created on the first refresh that has both an initialized map and a position; later
     * refreshes move this same marker rather than adding another.
     */
    public MarkerOverlay locationMarker;

    @Override
    public void		onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_google_map_layout);
        applyStatusBar(0, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));

        map = ((VMapView) findViewById(R.id.mapview)).initAdapter(MapType.GOOGLE);

        PhoneService phoneService = DalterexSDK.getModule(PhoneService.class);
        lastLocation = phoneService.locMgr.getLastLatlng();
        // When the map has loaded, it runs the same path as the location button, with a null view,
        // so a known position is drawn as soon as the map can take a marker.
        map.setMapLoadedListener(new MapProvider.MapStatusListener() {
            @Override
            public void onMapLoaded() {
                onActionLocation(null);
            }
            @Override
            public void onMapStatusChanged(MapCamera status) { }
        });
    }

    /**
     * Returns early until the map is initialized and a position exists. It adds the marker the
     * first time and moves it after that, and on both branches it animates the camera to zoom 10
     * centred on lastLocation.
     */
    public final void	refreshLocationMarker() {
        if( !map.isInitialized())
            return;

        if( lastLocation == null)
            return;

        // 绘制当前位置
        if( locationMarker == null) {
            MarkerOptionsBuilder options = new MarkerOptionsBuilder();
            options.setResourceId(R.drawable.gps_icon_point_01);
            options.setPoint(lastLocation);
            locationMarker = map.addMarker(options);
            MapCamera camera = MapCamera.create();
            camera.setZoom(10);
            camera.setTarget(lastLocation);
            map.animateMapStatus(camera, 100);
        } else {
            locationMarker.updatePoint(lastLocation);
            MapCamera camera = MapCamera.create();
            camera.setZoom(10);
            camera.setTarget(lastLocation);
            map.animateMapStatus(camera, 100);
        }
    }

    public final void	requestLocation() {
        // The lookup runs off the main thread; onPostExecute runs the marker refresh.
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object o) {
                PhoneService phoneModule = DalterexSDK.getModule(PhoneService.class);
                return phoneModule.locMgr.getLocation(5);
            }
            @Override
            public void onPostExecute(Object o) {
                // A null result keeps the previous lastLocation and leaves located false, so the
                // next onActionLocation tries again; the refresh still runs and redraws the cached
                // position.
                if( o != null) {
                    located = true;
                    lastLocation = (VLatLng) o;
                }
                refreshLocationMarker();
            }
        }.execute();
    }

    /**
     * The view argument is not read, which lets the map-loaded callback pass null. Drawing first
     * shows the cached position before any new fix arrives; the request depends on
     * shouldRequestLocation, which is told whether no position is known yet. Exceptions are logged
     * here and not rethrown.
     */
    public void onActionLocation(View view) {
        try {
            // 1: 先绘制图标
            refreshLocationMarker();

            // 2: 之前未成功定位时去定位
            if( !located && WifiSettingsUtils.shouldRequestLocation(lastLocation == null))
                requestLocation();

        } catch(Exception e) {
            Logger.i(TAG, "onActionLocation", e);
        }
    }

    @Override
    public void		onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void		onResume() {
        super.onResume();
        map.onResume();

        if( firstResume) {
            firstResume = false;

            // loadingDialog and networkMgr are inherited; the dialog is given a timeout of 10
            // through showWithTimeout.
            loadingDialog = WaitingDialog.showWaitingDialog(this,
                    getString(R.string.comm_check_internet), true);
            ((WaitingDialog) loadingDialog).applyStyle();
            loadingDialog.showWithTimeout(this, 10);

            new BackgroundTask<Object, Boolean>("checkInternet") {
                @Override
                public Boolean doInBackground(Object o) {
                    // The connectivity probe runs on the background thread, and its Boolean result
                    // reaches onPostExecute.
                    return networkMgr.checkInternetLink();
                }

                @Override
                public void onPostExecute(Boolean internetOk) {
                    // The dialog is dismissed whatever the result, before either failure path
                    // runs.
                    loadingDialog.dismiss();
                    if( !internetOk) {
                        // With Wi-Fi enabled but no internet, the user is offered the Wi-Fi
                        // settings; with Wi-Fi off, only a short error toast appears.
                        if( networkMgr.wifiHandler.checkWifiIsEnable()) {
                            showWifiConfirmDialog();
                        } else {
                            ToastCompat.showShort(R.string.comm_network_err);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Two-button dialog: the first button only dismisses it, and the second dismisses it and then
     * opens the system Wi-Fi settings for this activity.
     */
    public final void    showWifiConfirmDialog() {
        DefaultDialog d = new DefaultDialog(this, "showConfirmDialog");
        d.setupButtonLayout(DefaultDialog.DialogLayout.TWO_BUTTON_VIEW);
        d.setInfoTextStyled(getString(R.string.offline_map_promp_google), Gravity.NO_GRAVITY);
        d.setDescriptionText(getString(R.string.dlg_title_info));

        d.setFirstButtonText(getString(R.string.comm_btn_cancel));
        d.setFirstButtonListener(v -> {
            d.dismiss();
        });

        d.setSecondButtonText(getString(R.string.goto_close_wifi));
        d.setSecondButtonListener(v -> {
            d.dismiss();
            WifiSettingsUtils.openWifiSettings(this);
        });

        d.showInActivity(this);
    }

    @Override
    public void		onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    public void		onLowMemory() {
        super.onLowMemory();
        map.onLowMemory();
    }

    @Override
    public void		onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        // The map view adds its own state to the same bundle the activity saves.
        map.saveState(b);
    }

}
