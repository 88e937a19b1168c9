package app.map.adapter;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleMapAdapterTest {

    @Test
    public void initMapRunsFromTheBaseConstructor() {
        Context context = RuntimeEnvironment.getApplication();
        MapView view = new MapView(context);
        GoogleMapAdapter adapter = new GoogleMapAdapter(context, view);
        assertSame(view, adapter.mapView);
        assertFalse(adapter.isInitialized());
        assertNull(adapter.getMapStatus());
        assertNull(adapter.addPolyline(new app.map.options.RouteLineOptions()));
    }
}
