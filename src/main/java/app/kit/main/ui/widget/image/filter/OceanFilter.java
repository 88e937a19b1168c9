package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Ocean": blue-green tint. */
public class OceanFilter extends BaseFilter {

    public OceanFilter(Context context) {
        super(new float[]{
                0.8f, 0f, 0f, 0f,
                0f, 0.95f, 0.05f, 0.02f,
                0f, 0.05f, 1.15f, 0.04f});
    }
}
