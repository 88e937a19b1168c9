package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Contrast": contrast raised by 30% around mid-grey. */
public class ContrastFilter extends BaseFilter {

    public ContrastFilter(Context context) {
        super(new float[]{
                1.3f, 0f, 0f, -0.15f,
                0f, 1.3f, 0f, -0.15f,
                0f, 0f, 1.3f, -0.15f});
    }
}
