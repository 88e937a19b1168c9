/*
 * Layout container that lazily builds one map widget, either a Baidu or a Google map view, and
 * wraps it in a MapProvider adapter that callers use for map operations. initAdapter creates the
 * child view and adapter on its first call and returns the cached adapter afterwards. getAdapter
 * uses getDefaultMapType when no type has been set yet. The default is Google only when Play
 * services are present and the app locale does not start with zh_CN; otherwise it is Baidu. When a
 * parent view is set, touches inside the map ask that parent not to intercept them, so a scrolling
 * container does not take over map gestures.
 */
package com.dalterex.app.core.libs.maps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;

import app.threads.Logger;
import app.threads.ViewUtils;
import app.map.api.MapProvider;
import app.map.adapter.BaiduMapAdapter;
import app.map.adapter.GoogleMapAdapter;
import app.geo.convert.PlayServicesChecker;

public class VMapView extends LinearLayout {
  public MapType mapType;
  public MapProvider adapter;
  public Dialog dialog;
  public ViewGroup parentView;

  public VMapView(Context context) {
    super(context);

  }

  public VMapView(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  public VMapView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

  }

  /**
   * Once adapter is set, the provider argument is ignored, so the view keeps a single map type for
   * its lifetime. A null provider matches neither branch: mapType becomes null and null is
   * returned, so a later getAdapter call falls back to the default type.
   */
  public MapProvider initAdapter(MapType provider) {
    if (adapter != null)
      return adapter;
    mapType = provider;
    if (MapType.BAIDU == provider) {
      MapView baiduMapView = new MapView(getContext());
      LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      addView(baiduMapView, layoutParams);
      adapter = new BaiduMapAdapter(getContext(), baiduMapView);
    } else if (MapType.GOOGLE == provider) {
      com.google.android.gms.maps.MapView gMapView = new com.google.android.gms.maps.MapView(getContext());
      LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      addView(gMapView, layoutParams);
      adapter = new GoogleMapAdapter(getContext(), gMapView);
      // The Google view and adapter are added before Play services are checked. On failure the
      // platform error dialog is shown with request code 10; the cast requires the view's context
      // to be an Activity.
      int isok = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
      if (isok != ConnectionResult.SUCCESS) {
        dialog = GooglePlayServicesUtil.getErrorDialog(isok, (Activity) getContext(), 10);
        dialog.show();
      }
    }
    return adapter;
  }

  public MapProvider getAdapter() {
    // mapType is null only until initAdapter has run with a non-null provider, so the first
    // getAdapter call fixes the type.
    return initAdapter(mapType == null ? getDefaultMapType() : mapType);
  }

  public static MapType getDefaultMapType() {
    if (PlayServicesChecker.isPlayServicesAvailable(DalterexSDK.getContext())) {
      Logger.info("VMapView", "map： has gms ok.");
      String local = ConfigMgr.appInfo.curLocale.toString();
      // 中文使用 百度地图
      Logger.info("VMapView", "map：local zh_CN baidu，other use google. local:" + local);
      // Example: a locale string of zh_CN gives Baidu, while zh_TW or en_US gives Google when Play
      // services are available. Without Play services the result is always Baidu.
      if (!local.startsWith("zh_CN"))
        return MapType.GOOGLE; // 谷歌
    }
    Logger.info("VMapView", "map： use baidu.");
    return MapType.BAIDU; // 百度
  }

  public MapType getMapType() {
    return mapType;
  }

  // 触摸地图时禁止父容器拦截触摸事件
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (parentView != null) {
      boolean inside = ViewUtils.isTouchInside(this, ev);
      if (inside) {
        int action = ev.getAction();
        // Lifting the finger hands interception back to the parent. Any other action inside the
        // map, such as down or move, blocks it.
        if (action == MotionEvent.ACTION_UP) {
          parentView.requestDisallowInterceptTouchEvent(false);
        } else {
          parentView.requestDisallowInterceptTouchEvent(true);
        }
      }
    }
    // The map's own interception decision is left to the default LinearLayout behaviour; this
    // method only changes what the parent is allowed to do.
    return super.onInterceptTouchEvent(ev);
  }

  public void setParentView(ViewGroup view) {
    parentView = view;
  }
}
