/*
 * Shows a caller-supplied view as a full-width popup at the bottom of an activity's window, and
 * can dim the activity behind it. showWithDelay only posts a message to a weak handler. The
 * handler does the showing later on its looper: it dims the window, calls the listener's onShow,
 * then shows the popup at the bottom of the decor view. Dismissal by any route runs onDismiss,
 * which restores full window alpha and calls the listener's onDismiss. The content view takes
 * focus so back-key events reach onKey, which dismisses unless dismissLocked is set.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalterex.app.R;

import app.threads.Logger;
import video.handler.WeakHandler;

public class BottomPopupDialog extends PopupWindow implements PopupWindow.OnDismissListener, View.OnKeyListener {

    public boolean dimBackground = true;
    public float dimAlpha = 0.6f;
    public Activity activity;
    public BottomDialogListener listener;
    public View contentView;
    public boolean dismissLocked = false;

    public BottomPopupDialog(Activity activity, View contentView) {
        this(activity, contentView, false);
    }

    public BottomPopupDialog(Activity activity, View contentView, boolean isFullScreen) {
        //设置内容
        this.activity = activity;
        this.contentView = contentView;
        setAnimationStyle(R.style.widget_dialog_bottom_style);
        // Width always matches the parent. Height fills the screen only when isFullScreen is true;
        // otherwise it wraps the content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,  isFullScreen ?  ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        // Focus on the content view lets key events, including back, reach onKey while the popup
        // is up.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);
        //设置关闭监听
        setOnDismissListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }



    public interface BottomDialogListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Reacts only to the message code that showWithDelay sends. The isShowing check skips repeated
     * requests while the popup is already up, so it is never shown twice.
     */
    public WeakHandler<BottomPopupDialog> handler = new WeakHandler<BottomPopupDialog>(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 6688) {
                if (!isShowing()) {
                    View parent = activity.getWindow().getDecorView();
                    //显示窗口
                    if (dimBackground) {
                        setBackgroundAlpha(dimAlpha);
                    }
                    if (listener != null) {
                        listener.onShow();
                    }
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    };

    //设置背景灰色程度
    public final void setBackgroundAlpha(float bgAlpha) {
        Logger.debug("BottomPopupDialog", "setBackgroundAlpha bgAlpha = " + bgAlpha);
        // Returns without touching the window when dimming is off. This also applies to the 1f
        // reset made in onDismiss.
        if (!dimBackground) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha applies to the whole activity window: the default 0.6 darkens it and 1f restores
        // it.
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    public void showWithDelay() {
        handler.sendEmptyMessage(6688);
    }

    //在dismiss中恢复透明度
    @Override
    public void onDismiss() {
        setBackgroundAlpha(1f);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a back-key ACTION_DOWN is consumed, and only while showing and not locked. The
        // matching ACTION_UP and all other keys return false and fall through.
        if (isShowing() ) {
            if (!dismissLocked) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
