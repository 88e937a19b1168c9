package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Forest": green raised, red and blue lowered. */
public class ForestFilter extends BaseFilter {

    public ForestFilter(Context context) {
        super(new float[]{
                0.9f, 0f, 0f, 0f,
                0.05f, 1.1f, 0f, 0f,
                0f, 0f, 0.9f, 0f});
    }
}
