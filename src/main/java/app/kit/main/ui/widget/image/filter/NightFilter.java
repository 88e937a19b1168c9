package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Night": darkened with a blue cast. */
public class NightFilter extends BaseFilter {

    public NightFilter(Context context) {
        super(new float[]{
                0.6f, 0f, 0f, 0f,
                0f, 0.7f, 0f, 0f,
                0f, 0f, 0.95f, 0.05f});
    }
}
