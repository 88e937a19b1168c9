package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Sunset": strong red, weak blue. */
public class SunsetFilter extends BaseFilter {

    public SunsetFilter(Context context) {
        super(new float[]{
                1.15f, 0f, 0f, 0.03f,
                0f, 0.95f, 0f, 0f,
                0f, 0f, 0.75f, 0f});
    }
}
