package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Fade": lower contrast with lifted blacks. */
public class FadeFilter extends BaseFilter {

    public FadeFilter(Context context) {
        super(new float[]{
                0.8f, 0f, 0f, 0.12f,
                0f, 0.8f, 0f, 0.12f,
                0f, 0f, 0.8f, 0.12f});
    }
}
