package shared.kit.base.android.util.view;

import android.view.View;

/** Shows or hides a view. */
public final class VisibilityUtils {
    private VisibilityUtils() {
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }
}
