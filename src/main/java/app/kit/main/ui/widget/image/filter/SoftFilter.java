package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Soft": lower contrast with a slightly warm lift. */
public class SoftFilter extends BaseFilter {

    public SoftFilter(Context context) {
        super(new float[]{
                0.88f, 0f, 0f, 0.09f,
                0f, 0.86f, 0f, 0.08f,
                0f, 0f, 0.84f, 0.08f});
    }
}
