package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Noir": grey with contrast raised by 40%. */
public class NoirFilter extends BaseFilter {

    public NoirFilter(Context context) {
        super(new float[]{
                0.4186f, 0.8218f, 0.1596f, -0.2f,
                0.4186f, 0.8218f, 0.1596f, -0.2f,
                0.4186f, 0.8218f, 0.1596f, -0.2f});
    }
}
