package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Original": the picture unchanged. */
public class PresetFilter0 extends BaseFilter {

    public PresetFilter0(Context context) {
        super(new float[]{
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f});
    }
}
