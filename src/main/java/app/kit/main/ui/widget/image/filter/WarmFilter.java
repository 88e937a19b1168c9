package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Warm": more red, less blue. */
public class WarmFilter extends BaseFilter {

    public WarmFilter(Context context) {
        super(new float[]{
                1.1f, 0f, 0f, 0f,
                0f, 1.02f, 0f, 0f,
                0f, 0f, 0.85f, 0f});
    }
}
