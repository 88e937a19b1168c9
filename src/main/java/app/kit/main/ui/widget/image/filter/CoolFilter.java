package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Cool": less red, more blue. */
public class CoolFilter extends BaseFilter {

    public CoolFilter(Context context) {
        super(new float[]{
                0.9f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1.12f, 0f});
    }
}
