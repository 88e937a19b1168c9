/*
 * Draws a recorded track on a map and moves a position marker along it in step with a player.
 * setTrack loads the points; when the track changes, rebuildPath computes the bounds, records the
 * first timestamp as startTime and zooms the camera to the whole track. updateOverlays splits the
 * points at the player position into driven and undriven lists and passes the first undriven point
 * to updateMarker, which draws both polylines and the marker. updateOverlays then reposts itself
 * through the main-thread handler. A persisted switch toggles between the shown map and a
 * collapsed state, pausing and resuming the map with it.
 */
package com.dalterex.app.ui.widget.sport.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.libs.maps.VMapView;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.ui.activity.OfflineBaiduMapActivity;
import com.dalterex.app.ui.activity.OfflineGoogleMapActivity;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.widget.sport.MapMarkLayout;

import app.data.store.AppPrefs;
import app.map.api.MapProvider;
import app.map.geo.GnrmcData;
import app.map.model.LatLngBounds;
import app.map.model.MapCamera;
import app.map.model.VLatLng;
import app.map.options.MarkerOptionsBuilder;
import app.map.options.RouteLineOptions;
import app.map.overlay.MarkerOverlay;
import app.map.overlay.PolylineOverlay;
import app.threads.ViewUtils;
import app.player.view.AbstractPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VerticalMapView extends AbsPanelView {
    public List<GnrmcData> trackPoints;
    /**
     * Bounds of all track points, set by rebuildPath; it stays null until a non-empty track is
     * loaded, which the location button checks.
     */
    public LatLngBounds boundsBuilder;
    /**
     * Filled by updateOverlays and read by updateMarker; both lists are cleared and refilled on
     * every pass.
     */
    public final List<VLatLng> drivenPoints = new ArrayList<>();
    public final List<VLatLng> undrivenPoints = new ArrayList<>();
    public PolylineOverlay drivenLine;
    public PolylineOverlay undrivenLine;
    public MarkerOverlay positionMarker;
    public MarkerOverlay startMarkerOverlay;
    public MapMarkLayout markerLayout;
    public VMapView mapView;
    public MapProvider mapAdapter;
    public VTrack track;
    public long startTime;
    public AbstractPlayer timeSource;
    public View closeButton;
    public View mapLayout;
    public View offlineButton;
    public View openButton;
    public boolean refreshPaused = false;
    /**
     * Time of the last redraw of the position marker's icon, used to limit redraws to one per 1200
     * ms.
     */
    public long lastMarkerUpdate = System.currentTimeMillis();
    /**
     * The point last passed to updateMarker; passing the same object again is ignored.
     */
    public GnrmcData lastPoint = null;
    public boolean mapMode = true;
    /**
     * The first point later than the player position on the last pass; when it has not changed,
     * the pass stops early.
     */
    public GnrmcData splitPoint = null;
    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_location:
                    // Recenters on the whole track, but only once the map is loaded and bounds
                    // exist.
                    if (mapAdapter.isMapLoaded() && boundsBuilder != null) {
                        MapCamera camera = MapCamera.create();
                        camera.setZoom(boundsBuilder.calcZoomFor(mapAdapter));
                        camera.setTarget(boundsBuilder.center());
                        mapAdapter.animateMapStatus(camera, 100);
                    }
                    break;
                case R.id.iv_offline:
                    // The offline screen follows the default map type.
                    if (VMapView.getDefaultMapType() == MapType.GOOGLE) {
                        getContext().startActivity(new Intent(getContext(), OfflineGoogleMapActivity.class));
                    } else {
                        getContext().startActivity(new Intent(getContext(), OfflineBaiduMapActivity.class));
                    }
                    break;
                case R.id.mapview_btn_open:
                case R.id.mapview_btn_close:
                    // The open and close buttons both toggle the mode and persist it.
                    setViewMode(!mapMode);
                    break;
            }
        }
    };
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Message 1001 drives the refresh loop, and each updateOverlays call posts the
                    // next one.
                    updateOverlays();
                    break;
            }
        }
    };

    public VerticalMapView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.sport_vertical_map_layout, this);
        markerLayout = new MapMarkLayout(context);
        mapLayout = findViewById(R.id.mapview_layout);
        mapView = (VMapView) findViewById(R.id.mapview);
        mapAdapter = mapView.getAdapter();
        closeButton = findViewById(R.id.mapview_btn_close);
        openButton = findViewById(R.id.mapview_btn_open);
        offlineButton = findViewById(R.id.iv_offline);
        closeButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        offlineButton.setOnClickListener(clickListener);
        findViewById(R.id.iv_location).setOnClickListener(clickListener);
        // Makes the panel consume clicks itself.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mapAdapter.setZoomControlsEnabled(false);
        mapAdapter.setScaleControlEnabled(false);
        mapAdapter.setCompassEnabled(false);
        mapAdapter.setOverlookEnabled(false);
        mapAdapter.setRotateEnabled(false);

        // Restores the saved map switch, defaulting to shown; this also resumes or pauses the map.
        applyMapMode(AppPrefs.getValue("sport_data_map_switch_tagboolean", Boolean.TRUE).booleanValue());
    }

    @Override
    public void onResume(BaseActivity activity) {
        super.onResume(activity);
        mapAdapter.onResume();
    }

    @Override
    public void onPause(BaseActivity activity) {
        super.onPause(activity);
        mapAdapter.onPause();
    }

    @Override
    public void onDestroy(BaseActivity activity) {
        super.onDestroy(activity);
        mapAdapter.onDestroy();
        // Pending refreshes are dropped before the handler is released, so no update runs on a
        // destroyed map.
        refreshHandler.removeMessages(1001);
        refreshHandler = null;
    }

    public final void rebuildPath() {
        if (trackPoints == null || trackPoints.isEmpty()) {
            return;
        }
        drivenPoints.clear();
        undrivenPoints.clear();
        boundsBuilder = new LatLngBounds();
        startTime = 0;
        GnrmcData segmentBegin = null;
        splitPoint = null;
        // Every point extends the bounds, and only the first sets startTime, the base that
        // updateOverlays adds the player position to.
        for (GnrmcData d : trackPoints) {
            boundsBuilder.extend(d.position);
            if (segmentBegin == null) {
                startTime = d.timestamp;
                segmentBegin = d;
            }
        }
        MapCamera camera = MapCamera.create();
        camera.setZoom(boundsBuilder.calcZoomFor(mapAdapter));
        camera.setTarget(boundsBuilder.center());
        mapAdapter.animateMapStatus(camera, 100);
    }

    /**
     * Unlike setViewMode, this does not persist the choice, so initViews also uses it to apply the
     * saved value.
     */
    public final void applyMapMode(boolean mode) {
        mapMode = mode;
        if (mode) {
            mapAdapter.onResume();
            closeButton.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
        } else {
            mapAdapter.onPause();
            closeButton.setVisibility(View.GONE);
            openButton.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the points in order. The first one later than startTime plus the player position
     * becomes the split point and starts the undriven list; every earlier point goes to the driven
     * list. Example: startTime 1000, position 1500 and timestamps 1000, 2000, 3000 put the first
     * point in driven and the other two in undriven.
     */
    public void updateOverlays() {
        if (trackPoints == null || trackPoints.isEmpty()) {
            return;
        }
        drivenPoints.clear();
        undrivenPoints.clear();
        long position = timeSource == null ? 0 : timeSource.getCurrentPosition();
        boolean splitFound = false;
        boolean consumed = true;
        for (GnrmcData d : trackPoints) {
            if (!splitFound && d.timestamp > startTime + position) {
                // When the split point is the same as on the last pass, the marker is already
                // there, so the loop stops and no overlay is redrawn.
                if (d == splitPoint) {
                    consumed = false;
                    break;
                }
                splitPoint = d;
                splitFound = true;
            }
            if (splitFound) {
                undrivenPoints.add(d.position);
            } else {
                drivenPoints.add(d.position);
            }
        }
        // When no point is later than the position, playback is past the last point and nothing is
        // redrawn.
        if (splitFound && consumed) {
            updateMarker(splitPoint);
        }
        // The next pass comes after 1000 ms divided by the player's volume, at least 100 ms, and a
        // volume of 0 or less counts as 1. For example, 0.5 gives 2000 ms, and 20 gives 50, which
        // is raised to 100.
        if (!refreshPaused && timeSource != null) {
            float volume = timeSource.getVolume();
            volume = volume > 0 ? volume : 1;
            long delay = (long) (1000 / volume);
            delay = Math.max(100, delay);
            refreshHandler.sendEmptyMessageDelayed(1001, delay);
        }
    }

    public final void updateMarker(GnrmcData position) {
        // This is an identity check, so only a different point object causes a redraw.
        if (lastPoint == position) return;
        lastPoint = position;
        // Nothing is drawn before the map is loaded, and because lastPoint is already set, the
        // same point is not drawn later.
        if (mapAdapter.isMapLoaded()) {
            // A polyline needs at least two points. Each line is created once, then only has its
            // points replaced; with fewer than two, it shrinks onto the position.
            if (undrivenPoints.size() >= 2) {
                if (undrivenLine == null) {
                    RouteLineOptions opt = new RouteLineOptions();
                    opt.setPoints(undrivenPoints);
                    opt.setWidth(6);
                    opt.setColor(getResources().getColor(R.color.map_undrived_color));
                    undrivenLine = mapAdapter.addPolyline(opt);
                } else {
                    undrivenLine.setPoints(undrivenPoints);
                }
            } else if (undrivenLine != null) {
                undrivenLine.setPoints(Arrays.asList(position.position, position.position));
            }
            if (drivenPoints.size() >= 2) {
                if (drivenLine == null) {
                    RouteLineOptions opt = new RouteLineOptions();
                    opt.setPoints(drivenPoints);
                    opt.setWidth(8);
                    opt.setColor(getResources().getColor(R.color.map_drived_color));
                    drivenLine = mapAdapter.addPolyline(opt);

                    // The start marker is added when the driven line is first created, at the first
                    // driven point, and follows that point when another track is shown.
                    MarkerOptionsBuilder startMarker = new MarkerOptionsBuilder();
                    startMarker.setResourceId(R.drawable.gps_icon_point_01);
                    startMarker.setPoint(drivenPoints.get(0));
                    startMarkerOverlay = mapAdapter.addMarker(startMarker);
                } else {
                    drivenLine.setPoints(drivenPoints);
                    if (startMarkerOverlay != null) {
                        startMarkerOverlay.updatePointAndRotation(drivenPoints.get(0), 0);
                    }
                }
            } else if (drivenLine != null) {
                drivenLine.setPoints(Arrays.asList(position.position, position.position));
            }
            // The first marker is built from markerLayout, and creating it also frames the camera
            // on the whole track.
            if (positionMarker == null) {
                markerLayout.setData(position);
                MarkerOptionsBuilder options = new MarkerOptionsBuilder();
                options.setView(markerLayout);
                options.setPoint(position.position);
                positionMarker = mapAdapter.addMarker(options);

                MapCamera camera = MapCamera.create();
                camera.setZoom(boundsBuilder.calcZoomFor(mapAdapter));
                camera.setTarget(boundsBuilder.center());
                mapAdapter.animateMapStatus(camera, 100);
            } else {
                // The icon is re-rendered from markerLayout at most every 1200 ms, while the
                // position moves on every call.
                if (System.currentTimeMillis() - lastMarkerUpdate > 1200) {
                    lastMarkerUpdate = System.currentTimeMillis();
                    markerLayout.setData(position);
                    Bitmap bitmap = ViewUtils.captureViewBitmap(markerLayout);
                    positionMarker.setIcon(bitmap);
                }
                positionMarker.updatePointAndRotation(position.position, 0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setTrack(VTrack track, AbstractPlayer player) {
        refreshPaused = false;
        this.timeSource = player;
        if (track == null) {
            return;
        }
        // Points are reloaded only for a different track or when none are held; getGnrmcs always
        // gets false here.
        boolean changed = trackPoints == null || trackPoints.isEmpty() || !track.equals(this.track);
        this.track = track;
        if (changed) {
            this.trackPoints = track.getGnrmcs(false);
            rebuildPath();
        }
        // Runs on every call, so the overlays match the player position at once and the refresh
        // loop starts.
        updateOverlays();
    }

    public void setViewMode(boolean mapMode) {
        // Persisted under the key that initViews reads, so the choice carries over to new views.
        AppPrefs.put("sport_data_map_switch_tagboolean", mapMode);
        applyMapMode(mapMode);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // mapAdapter is only set in initViews, so calls before then change visibility without
        // touching the map.
        if (mapAdapter != null) {
            if (visibility == View.VISIBLE) {
                mapAdapter.onResume();
            } else {
                mapAdapter.onPause();
            }
        }
    }

    public VerticalMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VerticalMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
