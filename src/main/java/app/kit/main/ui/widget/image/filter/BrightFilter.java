package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Bright": every channel lifted. */
public class BrightFilter extends BaseFilter {

    public BrightFilter(Context context) {
        super(new float[]{
                1f, 0f, 0f, 0.12f,
                0f, 1f, 0f, 0.12f,
                0f, 0f, 1f, 0.12f});
    }
}
