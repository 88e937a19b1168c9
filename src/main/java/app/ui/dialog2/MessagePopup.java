/*
 * Shows a short text message in a popup built from a fixed layout. Static helpers accept either a
 * string resource id or a literal string.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalterex.app.R;

/**
 *  使用 PopupWindow 设计的轻量级弹窗类，弹出文本
 */
public class MessagePopup extends PopupWindow {

    public static void showMessage(Activity activity, int resMsgId) {
        showMessageText(activity, activity.getString(resMsgId));
    }

    public static void showMessageText(Activity activity, String message) {
        View contentView = View.inflate(activity, R.layout.widget_dialog_msg, null);
        TextView msgText = (TextView) contentView.findViewById(R.id.msg_text);
        msgText.setText(message);
        // Creates a new view and popup on every call, each sized to wrap its text.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable and touchable, so the popup takes key and touch focus from the activity while
        // it is shown.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(contentView, 100, 100);
    }

}
