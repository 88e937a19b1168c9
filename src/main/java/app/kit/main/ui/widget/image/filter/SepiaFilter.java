package app.kit.main.ui.widget.image.filter;

import android.content.Context;

/** "Sepia": the classic sepia tone. */
public class SepiaFilter extends BaseFilter {

    public SepiaFilter(Context context) {
        super(new float[]{
                0.393f, 0.769f, 0.189f, 0f,
                0.349f, 0.686f, 0.168f, 0f,
                0.272f, 0.534f, 0.131f, 0f});
    }
}
