package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Vivid": saturation raised by 40%. */
public class VividFilter extends BaseFilter {

    public VividFilter(Context context) {
        super(new float[]{
                1.2804f, -0.2348f, -0.0456f, 0f,
                -0.1196f, 1.1652f, -0.0456f, 0f,
                -0.1196f, -0.2348f, 1.3544f, 0f});
    }
}
