/*
 * Accepts a Baidu or Google marker; neither constructor stores anything from it.
 */
package app.map.model;

import com.baidu.mapapi.map.Marker;

public class MarkerHolder implements Cloneable {

    public MarkerHolder(Marker marker) {

    }

    public MarkerHolder(com.google.android.gms.maps.model.Marker marker) {

    }

}
