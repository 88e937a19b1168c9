package base.kit.app.ui.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builds a small popup from a layout: wrap-content sized, dismissed by a tap outside it.
 */
public class PopupWindowFactory {

    public static PopupWindow createPopup(Context context, int layoutRes) {
        View content = LayoutInflater.from(context).inflate(layoutRes, null);
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        return popup;
    }
}
