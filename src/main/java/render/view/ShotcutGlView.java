package render.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface VideoViewHelper renders the W18 video into and takes shortcut frames from; its
 * renderer is set by VideoViewHelper.
 */
public class ShotcutGlView extends GLSurfaceView {

    public ShotcutGlView(Context context) {
        super(context);
    }
}
