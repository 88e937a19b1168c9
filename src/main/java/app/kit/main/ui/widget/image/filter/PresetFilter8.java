package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Dark": every channel scaled down. */
public class PresetFilter8 extends BaseFilter {

    public PresetFilter8(Context context) {
        super(new float[]{
                0.75f, 0f, 0f, 0f,
                0f, 0.75f, 0f, 0f,
                0f, 0f, 0.75f, 0f});
    }
}
