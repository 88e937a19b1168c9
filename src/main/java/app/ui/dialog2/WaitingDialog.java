/*
 * Loading dialog shared under one fixed id. showWaitingDialog reuses the dialog registered under
 * that id in DefaultDialog's map, or builds a new one, then updates its message.
 * dismissWaitingDialog looks the dialog up the same way and dismisses it. A dialog enters the map
 * only once shown, so an instance that was created but never shown is not found again. A static
 * lock serialises the lookup-or-create and the dismiss.
 */
package app.ui.dialog2;

import android.content.Context;
import android.view.ViewGroup;

import com.dalterex.app.R;
import com.dalterex.app.ui.widget.dialogs.MyLoadingView;

import app.threads.StringUtils;

/**
 * 等待加载
 */
public class WaitingDialog extends DefaultDialog{

    public static WaitingDialog showWaitingDialog(Context context, String message, Boolean grayStyle) {
        synchronized (lock) {
            DefaultDialog dialog = DefaultDialog.getDialog("general_waiting_dlg");
            WaitingDialog result;
            if (dialog == null) {
                result = new WaitingDialog(context, "general_waiting_dlg", message, grayStyle);
            } else {
                // Any dialog stored under this id must be a WaitingDialog, or this cast throws.
                result = (WaitingDialog) dialog;
            }
            result.setMessage(message);
            return result;
        }
    }

    public static void dismissWaitingDialog() {
        synchronized (lock) {
            DefaultDialog dialog = getWaitingDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public static DefaultDialog getWaitingDialog() {
        DefaultDialog dialog = DefaultDialog.getDialog("general_waiting_dlg");
        if (dialog != null) return  dialog;
        else  return null;
    }

    public static final Object lock = new Object();

    public MyLoadingView loadingView;
    public boolean grayStyle;

    public int width;
    public int height;

    public WaitingDialog(Context context, String dialogId, String message, boolean grayStyle) {
        super(context, dialogId);
        initSize(context);
        loadingView = new MyLoadingView(context);
        setContentView(loadingView, new ViewGroup.LayoutParams(width, height));
        this.grayStyle = grayStyle;
        setMessage(message);
    }

    public final void initSize(Context context) {
        context.getResources().getDisplayMetrics();
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void applyStyle() {
        this.loadingView.startLoading();
        // grayStyle selects white text on a gray background; otherwise dark text on a white
        // background.
        if (grayStyle) {
            loadingView.setTextColor(R.color.white_full);
            loadingView.setBackgroundResource(R.drawable.wait_progress_gray_bg);
        } else {
            loadingView.setTextColor(R.color.color_333333);
            loadingView.setBackgroundResource(R.drawable.wait_progress_white_bg);
        }
    }

    public void setMessage(String msg) {
        // Messages that StringUtils.isEmpty accepts become an empty string before reaching the
        // loading view.
        msg = StringUtils.isEmpty(msg) ? "" : msg;
        loadingView.setText(msg);
    }
}
