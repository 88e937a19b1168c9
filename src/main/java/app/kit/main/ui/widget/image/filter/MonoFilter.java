package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Mono": grey from the luma weights. */
public class MonoFilter extends BaseFilter {

    public MonoFilter(Context context) {
        super(new float[]{
                0.299f, 0.587f, 0.114f, 0f,
                0.299f, 0.587f, 0.114f, 0f,
                0.299f, 0.587f, 0.114f, 0f});
    }
}
