package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Dark": every channel scaled down. */
public class DarkFilter extends BaseFilter {

    public DarkFilter(Context context) {
        super(new float[]{
                0.75f, 0f, 0f, 0f,
                0f, 0.75f, 0f, 0f,
                0f, 0f, 0.75f, 0f});
    }
}
