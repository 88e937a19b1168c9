package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Original": the picture unchanged. */
public class OriginalFilter extends BaseFilter {

    public OriginalFilter(Context context) {
        super(new float[]{
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f});
    }
}
