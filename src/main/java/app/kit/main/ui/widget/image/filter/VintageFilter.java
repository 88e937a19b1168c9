package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Vintage": half sepia, slightly faded. */
public class VintageFilter extends BaseFilter {

    public VintageFilter(Context context) {
        super(new float[]{
                0.627f, 0.346f, 0.085f, 0.06f,
                0.157f, 0.759f, 0.076f, 0.06f,
                0.122f, 0.240f, 0.509f, 0.06f});
    }
}
