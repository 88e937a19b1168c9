package render.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface the W18 live video is drawn on (VideoViewHelper sets its renderer).
 */
public class ShotcutGlView extends GLSurfaceView {

    public ShotcutGlView(Context context) {
        super(context);
    }
}
