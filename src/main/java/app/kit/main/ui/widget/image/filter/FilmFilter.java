package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Film": saturation 80%, contrast 110%. */
public class FilmFilter extends BaseFilter {

    public FilmFilter(Context context) {
        super(new float[]{
                0.946f, 0.129f, 0.025f, -0.05f,
                0.066f, 1.009f, 0.025f, -0.05f,
                0.066f, 0.129f, 0.905f, -0.05f});
    }
}
