/*
 * Choice of map backend that VMapView uses to pick its view and adapter.
 */
package com.dalterex.app.core.libs.maps.modle;

public enum MapType {
  BAIDU, GOOGLE
}
