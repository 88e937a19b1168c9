/*
 * Shows a portrait sport dashboard driven by a camera device's GPS feed. It switches between a map
 * with a drawn track and a plain readout of speed, altitude and g-force, plus an optional
 * tire-pressure and voltage bar. Device messages arrive on the main thread through EventBus in
 * onReceiveMsg, which stores the newest GnrmcData and track points and then calls refreshDisplay
 * to redraw the readouts and move the map marker and camera. Tire and voltage messages look up the
 * tire views on first use and change how speed is shown. The hosting activity must forward
 * onResume, onPause and onDestroy so the map follows its lifecycle and the EventBus registration
 * made at construction is removed.
 */
package com.dalterex.app.ui.widget.sport.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.libs.maps.VMapView;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.TiredInfo;
import com.dalterex.app.core.modules.camera.model.VoltInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.OfflineBaiduMapActivity;
import com.dalterex.app.ui.activity.OfflineGoogleMapActivity;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.widget.sport.PanelSpeedVer;

import app.capability.profile.OemUtils;
import app.map.api.MapProvider;
import app.map.geo.GnrmcData;
import app.map.model.MapCamera;
import app.map.model.VLatLng;
import app.map.options.MarkerOptionsBuilder;
import app.map.options.RouteLineOptions;
import app.map.overlay.MarkerOverlay;
import app.map.overlay.PolylineOverlay;
import app.threads.Logger;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerticalPanelView extends AbsPanelView {

    public ImageView modeButton;
    public VMapView mapView;
    public MapProvider mapAdapter;

    public ImageView gpsStatusIcon;
    public TextView speedCycleValueText;
    public TextView speedCycleUnitText;
    public View speedCycleLayout;
    public TextView titleSpeedText;
    public PanelSpeedVer speedPanel;
    public TextView altitudeCurrentText;
    public LinearLayout altitudeCurrentLayout;
    public TextView altitudeUpText;
    public LinearLayout altitudeUpLayout;
    public TextView sensorSpeedText;
    public LinearLayout sensorSpeedLayout;
    public TextView resWarnText;

    /**
     * True while the map layout is shown; only setViewMode changes it, and updateModeLayout reads
     * it to pick which view groups are visible.
     */
    public boolean mapMode = false;
    public MarkerOverlay positionMarker;
    public PolylineOverlay trackOverlay;
    /**
     * Latest GPS sample; it stays null until the first GPS message, and refreshDisplay is only
     * reached after onReceiveMsg assigns it.
     */
    public GnrmcData gpsData;
    /**
     * Sum of altitude rises between consecutive valid samples, in the same unit as altitude; drops
     * are never subtracted from it.
     */
    public float altitudeGain;

    public LinearLayout tireBarLayout;
    public ImageView frontTireIcon;
    public TextView frontTireText;
    public TextView frontTireLabel;
    public TextView frontTempText;
    public ImageView rearTireIcon;
    public TextView rearTireLabel;
    public TextView rearTireText;
    public TextView rearTempText;
    public ImageView voltIcon;
    public TextView voltText;
    /**
     * Set by initTireViews; from then on both layouts keep the tire bar visible.
     */
    public boolean tireViewsReady=false;
    /**
     * Whether speed is shown as the ring layout instead of the speed bar while in map mode.
     */
    public boolean cycleSpeedVisible=false;

    /**
     * Every GPS position received, with the first one stored twice; it is read only to seed the
     * polyline when that is first created.
     */
    public List<VLatLng> trackPoints=new ArrayList<>();
    /**
     * True for the listed app modes; refreshDisplay then keeps the altitude and g-force groups
     * hidden.
     */
    public boolean hideOsd=false;

    public VerticalPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VerticalPanelView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initViews(context);
    }

    public VerticalPanelView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context c) {

        Device device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
        hideOsd = DalterexSDK.appMode ==AppMode.peztio || DalterexSDK.appMode ==AppMode.navycrest
        || DalterexSDK.appMode ==AppMode.wolfbox || DalterexSDK.appMode ==AppMode.redtiger
        || DalterexSDK.appMode ==AppMode.aspiring || DalterexSDK.appMode ==AppMode.km99;

        // Inflating with this as root attaches the layout's children directly to the panel, so
        // every findViewById below searches the inflated layout.
        RelativeLayout.inflate(c, R.layout.sport_vertical_panel_layout,this);

        gpsStatusIcon=(ImageView) findViewById(R.id.iv_gps_status);
        modeButton = (ImageView) findViewById(R.id.iv_btn_mode);
        titleSpeedText = (TextView) findViewById(R.id.tv_title_speed);
        resWarnText = (TextView) findViewById(R.id.preview_res_warn_txt);
        speedCycleValueText = (TextView) findViewById(R.id.tv_speed_cycle_value);
        speedCycleUnitText = (TextView) findViewById(R.id.tv_speed_cycle_unit);
        speedCycleLayout =  findViewById(R.id.speed_cycle_layout);
        mapView = (VMapView) findViewById(R.id.mapview);
        mapAdapter=mapView.getAdapter();

        modeButton.setOnClickListener(clickListener);
        findViewById(R.id.iv_offline).setOnClickListener(clickListener);
        findViewById(R.id.iv_location).setOnClickListener(clickListener);

        speedPanel =  findViewById(R.id.panel_speed1);

        altitudeCurrentText =  findViewById(R.id.tv_osd_altitude_current);
        altitudeCurrentLayout =  findViewById(R.id.ll_osd_altitude_current);

        altitudeUpText =  findViewById(R.id.tv_osd_altitude_up);
        altitudeUpLayout =  findViewById(R.id.ll_osd_altitude_up);

        sensorSpeedText =  findViewById(R.id.tv_osd_sensor_speed);
        sensorSpeedLayout =  findViewById(R.id.ll_osd_sensor_speed);
        tireBarLayout = findViewById(R.id.ll_tire_bar);
        // Optional groups start hidden and are revealed later by data: altitude and g-force by
        // refreshDisplay, the tire bar by initTireViews, and the GPS icon once a satellite count
        // other than -999 arrives.
        tireBarLayout.setVisibility(View.GONE);

        altitudeCurrentLayout.setVisibility(View.GONE);
        altitudeUpLayout.setVisibility(View.GONE);
        sensorSpeedLayout.setVisibility(View.GONE);
        gpsStatusIcon.setVisibility(View.INVISIBLE);
        // mapMode is still false here, so this only clears cycleSpeedVisible and changes no
        // layout.
        setCycleSpeedVisible(View.GONE);

        TextView altitudeCurrentUnit=(TextView)findViewById(R.id.tv_unit_altitude_current);
        TextView altitudeUpUnit=(TextView)findViewById(R.id.tv_unit_altitude_up);
        TextView sensorSpeedUnit=(TextView)findViewById(R.id.tv_unit_sensor_speed);

        // Unit suffixes are fixed text: altitudes in metres and acceleration in G, whatever the
        // configured speed unit is.
        altitudeCurrentUnit.setText(getResources().getString(R.string.sport_altitude_current)+"(m)");
        altitudeUpUnit.setText(getResources().getString(R.string.sport_altitude_up)+"(m)");
        sensorSpeedUnit.setText(getResources().getString(R.string.sport_sensor_speed)+"(G)");

        // An empty listener still makes the panel clickable, so taps on its background are
        // consumed instead of reaching views underneath.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Built-in map controls and the rotate and tilt gestures are turned off, since
        // refreshDisplay moves the camera itself.
        mapAdapter.setZoomControlsEnabled(false);
        mapAdapter.setScaleControlEnabled(false);
        mapAdapter.setCompassEnabled(false);
        mapAdapter.setOverlookEnabled(false);
        mapAdapter.setRotateEnabled(false);

        // Applies the initial non-map layout, which also pauses the map adapter.
        updateModeLayout();
        // This registration is undone only in onDestroy; if the host never calls that, the bus
        // keeps a reference to this view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume(BaseActivity activity) {
        super.onResume(activity);
        mapAdapter.onResume();
        // Speed readouts are reset to zero converted into the configured unit, so a unit changed
        // while paused shows at once; with a unit string of km/h the title reads "0 km/h".
        titleSpeedText.setText((int) StringUtils.convertSpeed(0f,DalterexSDK.configMgr.config.speedUnit)+ " "+DalterexSDK.configMgr.config.speedUnit);
        speedCycleValueText.setText(String.valueOf((int) StringUtils.convertSpeed(0f,DalterexSDK.configMgr.config.speedUnit)));
        speedCycleUnitText.setText(DalterexSDK.configMgr.config.speedUnit);
    }

    @Override
    public void onDestroy(BaseActivity activity) {
        super.onDestroy(activity);
        mapAdapter.onDestroy();
        // Removes the subscription made in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause(BaseActivity activity){
        super.onPause(activity);
        mapAdapter.onPause();
    }

    public final void refreshDisplay(){
        // A count of -999 hides the icon; otherwise the count picks one of four signal levels: 0
        // gives level 0, 3 gives level 1, 8 gives level 2 and 9 or more gives level 3.
        gpsStatusIcon.setVisibility(gpsData.satelliteCount==-999?View.INVISIBLE:View.VISIBLE);
        if(gpsData.satelliteCount<1){
            gpsStatusIcon.setBackgroundResource(R.drawable.gps_icon_signal_0);
        }else if(gpsData.satelliteCount<4){
            gpsStatusIcon.setBackgroundResource(R.drawable.gps_icon_signal_1);
        }else if(gpsData.satelliteCount<9){
            gpsStatusIcon.setBackgroundResource(R.drawable.gps_icon_signal_2);
        }else{
            gpsStatusIcon.setBackgroundResource(R.drawable.gps_icon_signal_3);
        }

        // Altitude groups appear once any altitude other than -999 arrives and are not hidden
        // again here; -1 shows a dash in both fields, and any other value shows the whole-number
        // altitude and the accumulated gain.
        if(!hideOsd) {
            if (gpsData.altitude != -999) {
                altitudeCurrentLayout.setVisibility(View.VISIBLE);
                altitudeUpLayout.setVisibility(View.VISIBLE);
            }
            if (gpsData.altitude == -1) {
                altitudeCurrentText.setText("-");
                altitudeUpText.setText("-");
            } else {
                if (gpsData.altitude != -1) {
                    altitudeCurrentText.setText(String.valueOf((int) gpsData.altitude));
                    altitudeUpText.setText(String.valueOf((int) altitudeGain));
                }
            }

            // The g-force group appears with the first acceleration not equal to -999 and shows
            // gpsData.magnitude() to one decimal, so 1.04 displays as 1.0.
            if (gpsData.accelX != -999) {
                sensorSpeedLayout.setVisibility(View.VISIBLE);
                sensorSpeedText.setText(String.format("%.1f", Double.valueOf(gpsData.magnitude())));
            }
        }
        // A negative speed leaves the previous readouts untouched; otherwise speed is converted to
        // the configured unit and truncated to an integer for both text readouts, while the speed
        // panel gets the raw value.
        if (gpsData.speed >= 0) {
            titleSpeedText.setText((int) StringUtils.convertSpeed(gpsData.speed,DalterexSDK.configMgr.config.speedUnit)+ " "+DalterexSDK.configMgr.config.speedUnit);
            speedCycleValueText.setText(String.valueOf((int) StringUtils.convertSpeed(gpsData.speed,DalterexSDK.configMgr.config.speedUnit)));
            speedCycleUnitText.setText(DalterexSDK.configMgr.config.speedUnit);
            speedPanel.setSpeed(gpsData.speed, gpsData.distance);
        }

        // Nothing is drawn until the map reports loaded; samples received earlier still go into
        // trackPoints and appear when the polyline is first built from that list.
        if(mapAdapter.isMapLoaded()) {
            // After creation the polyline grows by one point per refresh through addPoint, and
            // trackPoints is not read again.
            if (trackOverlay == null) {
                RouteLineOptions options = new RouteLineOptions();
                options.setPoints(trackPoints);
                options.setWidth(8);
                trackOverlay = mapAdapter.addPolyline(options);

            } else {
                trackOverlay.addPoint(gpsData.position);
            }

            // The first marker also centres the camera at zoom 15; later refreshes move the marker
            // with rotation 0 and recentre at the map's current zoom, so a zoom the user chose is
            // kept. Both animate with a duration argument of 100.
            if (positionMarker == null) {
                MarkerOptionsBuilder options = new MarkerOptionsBuilder();
                options.setResourceId(R.drawable.gps_icon_coordinate);
                options.setRotation(0f);
                options.setPoint(gpsData.position);
                positionMarker = mapAdapter.addMarker(options);

                MapCamera camera = MapCamera.create();
                camera.setZoom(15);
                camera.setTarget(gpsData.position);
                camera.setRotate(gpsData.distance);
                mapAdapter.animateMapStatus(camera, 100);
            } else {
                positionMarker.updatePointAndRotation(gpsData.position, 0);
                MapCamera camera = MapCamera.create();
                camera.setTarget(gpsData.position);
                camera.setZoom(mapAdapter.getScaleInfo().zoom);
                camera.setRotate(gpsData.distance);
                mapAdapter.animateMapStatus(camera, 100);
            }
        }
        // Runs last, so in hideOsd modes these groups end up hidden even if earlier steps made
        // them visible.
        if(hideOsd) {
            altitudeCurrentLayout.setVisibility(View.GONE);
            altitudeUpLayout.setVisibility(View.GONE);
            sensorSpeedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Map mode shows the map and the map OSD row, plus either the speed bar or, when
     * cycleSpeedVisible, the speed ring and the tire bar if its views are ready. Normal mode hides
     * the map, speed bar and ring and shows the normal OSD row. The map adapter is resumed or
     * paused to match.
     */
    public final void updateModeLayout(){
        if(mapMode){
            mapAdapter.onResume();
            modeButton.setBackgroundResource(R.drawable.nav_icon_close_b);
            mapView.setVisibility(View.VISIBLE);
            if(cycleSpeedVisible) {
                findViewById(R.id.ll_speed_bar).setVisibility(View.GONE);
                findViewById(R.id.speed_cycle_layout).setVisibility(View.VISIBLE);
                if(tireViewsReady)
                    tireBarLayout.setVisibility(View.VISIBLE);
            }
            else
                findViewById(R.id.ll_speed_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_panel_osd_map).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_panel_osd_nor).setVisibility(View.GONE);
            resWarnText.setVisibility(View.GONE);
        }else{
            mapAdapter.onPause();
            modeButton.setBackgroundResource(R.drawable.gps_btn_toggle_mode);
            mapView.setVisibility(View.GONE);
            findViewById(R.id.ll_speed_bar).setVisibility(View.GONE);
            // In normal mode the resolution warning shows only for modes that OemUtils reports,
            // and the tire bar takes its place once tire views exist.
            resWarnText.setVisibility(OemUtils.isCzsOrSpecialMode(null)? View.VISIBLE:View.GONE);
            findViewById(R.id.ll_panel_osd_map).setVisibility(View.GONE);
            findViewById(R.id.speed_cycle_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_panel_osd_nor).setVisibility(View.VISIBLE);
            if(tireViewsReady) {
                tireBarLayout.setVisibility(View.VISIBLE);
                resWarnText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by both GPS message kinds, so the panel is made visible on whichever of them arrives
     * first.
     */
    public boolean firstMessage=true;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CameraEBusMsg msg) {
        // Message 265729 carries a GnrmcData in param, which the cast below relies on.
        if(msg.msgId== 265729){
            // GPS data changed
            GnrmcData current=(GnrmcData) msg.param;
            // accumulate only rising altitude
            if(gpsData!=null){
                // Gain grows only when both the previous and new altitudes are valid and the new
                // one is higher: 100 to 103 adds 3, 103 to 101 adds nothing, and 101 to 104 adds
                // 3, giving 6. This must run before gpsData is replaced, because gpsData still
                // holds the previous sample here.
                if(current.isAltitudeValid() && gpsData.isAltitudeValid()){
                    if(gpsData.altitude<current.altitude){
                        altitudeGain +=(current.altitude- gpsData.altitude);
                    }
                }
            }
            if(firstMessage){
                firstMessage=false;
                Logger.w("VerticalPanelView", "[[eventBus]], new msg received:DEVICE_GPS_CHANGED,set visible.");
                setVisibility(View.VISIBLE);
            }
            gpsData=current;
            // The first position is added twice, so the list already holds two points.
            if(trackPoints.size()==0){
                trackPoints.add(gpsData.position);
            }
            trackPoints.add(gpsData.position);
            refreshDisplay();
        }else if(msg.msgId== 265731){
            // GPS signal changed
            if(firstMessage){
                firstMessage=false;
                Logger.w("VerticalPanelView", "[[eventBus]], new msg received:GPS_SIGNAL_CHANGE,set visible.");
                setVisibility(View.VISIBLE);
            }
        }else if (msg.msgId == 265733) {
            // tire info
            if (msg.param instanceof TiredInfo) {
                // Tire and voltage messages are ignored unless param has the expected type.
                updateTire((TiredInfo) msg.param);
            }
        } else if (msg.msgId == 265734) {
            // voltage info
            if (msg.param instanceof VoltInfo) {
                updateVolt((VoltInfo) msg.param);
            }
        } else if (msg.msgId == 265735) {
            // swap front and rear tire
            swapTireInfo();
        }
    }

    /**
     * The last tire info shown on each side, kept so that swapTireInfo can reassign them.
     */
    public TiredInfo frontTire;
    public TiredInfo rearTire;

    /**
     * Flips isFront on both stored infos, changing those objects, and redraws each one; updateTire
     * then stores the old rear info as frontTire and the old front info as rearTire. Does nothing
     * until both sides have reported.
     */
    public final void swapTireInfo() {
        TiredInfo tmpFront = frontTire;
        TiredInfo tmpRear = rearTire;
        if (tmpFront == null || tmpRear == null) {
            return;
        }
        tmpFront.isFront = false;
        updateTire(tmpFront);
        tmpRear.isFront = true;
        updateTire(tmpRear);
    }

    /**
     * Reached on the first tire or voltage update; switches the speed display to the ring and sets
     * tireViewsReady so that updateModeLayout keeps the tire bar shown.
     */
    public final void initTireViews() {
        setCycleSpeedVisible(View.VISIBLE);
        tireBarLayout.setVisibility(View.VISIBLE);
        tireViewsReady=true;

        frontTireIcon = findViewById(R.id.iv_tire_front);
        frontTireLabel = findViewById(R.id.tv_tire_front_label);
        frontTireText = findViewById(R.id.tv_tire_front);
        frontTempText = findViewById(R.id.tv_front_temp);
        rearTireIcon = findViewById(R.id.iv_tire_rear);
        rearTireLabel = findViewById(R.id.tv_tire_rear_label);
        rearTireText = findViewById(R.id.tv_tire_rear);
        rearTempText = findViewById(R.id.tv_rear_temp);
        voltIcon = findViewById(R.id.iv_volt);
        voltText = findViewById(R.id.tv_volt);
    }

    /**
     * A side counts as abnormal when its pressure status or its temperature status is non-zero,
     * which gives the icon, label and values the warning look. Invalid readings show "--" but
     * still take the status colour. isFront chooses which side's field and views are written.
     */
    public final void updateTire(TiredInfo info) {
        if (frontTireIcon == null) {
            initTireViews();
        }
        boolean abnormal = info.tireStatus != 0 || info.tempStatus != 0;
        if (info.isFront) {
            frontTire = info;
            frontTireIcon.setImageDrawable(getContext().getDrawable(
                    abnormal ? R.drawable.tire_pressure_warn : R.drawable.tire_pressure_normal));
            frontTireText.setText(info.isValid ?
                    (info.tiredStr + info.tireUnit) : "--");
            frontTempText.setText(info.isValid ?
                    (info.temperature + info.tempUnit) : "--");
            frontTireLabel.setTextColor(getContext().getColor(
                    abnormal ? R.color.color_front_warn : R.color.color_font_normal));
            frontTireText.setTextColor(getContext().getColor(
                    abnormal ? R.color.color_front_warn : R.color.color_font_normal));
            frontTempText.setTextColor(getContext().getColor(
                    abnormal ? R.color.color_front_warn : R.color.color_font_normal));
        } else {
            rearTire = info;
            rearTireIcon.setImageDrawable(getContext().getDrawable(
                    abnormal ? R.drawable.tire_pressure_warn : R.drawable.tire_pressure_normal));
            rearTireText.setText(info.isValid ?
                    (info.tiredStr + info.tireUnit) : "--");
            rearTempText.setText(info.isValid ?
                    (info.temperature + info.tempUnit) : "--");
            rearTireLabel.setTextColor(getContext().getColor(
                    abnormal ? R.color.color_front_warn : R.color.color_font_normal));
            rearTireText.setTextColor(getContext().getColor(
                    abnormal ? R.color.color_front_warn : R.color.color_font_normal));
            rearTempText.setTextColor(getContext().getColor(
                    abnormal ? R.color.color_front_warn : R.color.color_font_normal));

        }

    }

    /**
     * Any non-zero status is abnormal; the value gets a V suffix, so a value of 12 shows as 12V.
     */
    public final void updateVolt(VoltInfo info) {
        if (voltIcon == null) {
            initTireViews();
        }
        boolean abnormal = info.status != 0;
        voltIcon.setImageDrawable(getContext().getDrawable(
                abnormal ? R.drawable.battery_voltage_warn : R.drawable.battery_voltage_normal));
        voltText.setText(info.value + "V");
        voltText.setTextColor(getContext().getColor(
                abnormal ? R.color.color_front_warn : R.color.color_font_normal));
    }

    /**
     * Handles the mode toggle, recentring on the last GPS position at the current zoom, and
     * opening the offline map screen that matches the default map type.
     */
    public OnClickListener clickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_btn_mode:
                    setViewMode(!mapMode);
                    break;
                case R.id.iv_location:
                    // Does nothing before the first GPS sample.
                    if(gpsData!=null){
                        MapCamera camera=MapCamera.create();
                        camera.setTarget(gpsData.position);
                        camera.setZoom(mapAdapter.getScaleInfo().zoom);
                        camera.setRotate(gpsData.distance);
                        mapAdapter.animateMapStatus(camera,100);
                    }
                    break;
                case R.id.iv_offline:
                    // The Google map type opens the Google offline screen; any other type opens
                    // the Baidu one.
                    if(VMapView.getDefaultMapType()==MapType.GOOGLE)
                        getContext().startActivity(new Intent(getContext(), OfflineGoogleMapActivity.class));
                    else
                        getContext().startActivity(new Intent(getContext(), OfflineBaiduMapActivity.class));

                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape resumes the map and any other orientation pauses it, whatever mapMode is.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            mapAdapter.onResume();

        }else{

            mapAdapter.onPause();
        }
    }

    /**
     * Only View.VISIBLE counts as visible. The ring's own visibility is applied at once only in
     * map mode; otherwise updateModeLayout applies it on the next switch to map mode. The speed
     * bar is hidden whenever the ring is requested.
     */
    public void setCycleSpeedVisible(int visible){
        cycleSpeedVisible=visible==View.VISIBLE;
        if(mapMode)
            speedCycleLayout.setVisibility(visible);
        if(cycleSpeedVisible)
            findViewById(R.id.ll_speed_bar).setVisibility(View.GONE);
    }

    /**
     * The only setter of mapMode; it relays out the panel immediately.
     */
    public void setViewMode(boolean showMap){
        mapMode=showMap;
        updateModeLayout();
    }
}
