/*
 * Builds dialogs that come back configured but not shown. The three DefaultDialog builders differ
 * only in the layout constant they pass to setupInputLayout. The share builder wires a
 * ShareViewLayout into a BottomShareDialog so the layout's cancel action closes that dialog.
 */
package app.ui.dialog;

import android.content.Context;

import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.widget.ShareViewLayout;
import com.dalterex.app.ui.widget.dialogs.BottomShareDialog;

import app.ui.dialog2.DefaultDialog;

public class CommonDialogs {

    /**
     * confirmText goes to the constructor, and msgInfo becomes the info text once the two-button
     * layout is chosen.
     */
    public static DefaultDialog createTwoButtonDialog(Context context, String msgInfo, String confirmText) {
        DefaultDialog dialog = new DefaultDialog(context, confirmText);
        dialog.setupInputLayout(DefaultDialog.DialogLayout.TWO_BUTTON_VIEW);
        dialog.setInfoText(msgInfo);
        return dialog;
    }

    public static DefaultDialog createOneButtonDialog(Context context, String msgInfo, String confirmText) {
        DefaultDialog dialog = new DefaultDialog(context, confirmText);
        dialog.setupInputLayout(DefaultDialog.DialogLayout.ONE_BUTTON_VIEW);
        dialog.setInfoText(msgInfo);
        return dialog;
    }

    /**
     * The hint string is passed to setInfoText, the same setter the other builders use for their
     * message.
     */
    public static DefaultDialog createTwoButtonInputDialog(Context context, String hint, String confirmText) {
        DefaultDialog dialog = new DefaultDialog(context, confirmText);
        dialog.setupInputLayout(DefaultDialog.DialogLayout.TWO_BUTTON_INPUT_VIEW);
        dialog.setInfoText(hint);
        return dialog;
    }


    /**
     * items goes straight to the ShareViewLayout constructor, and listener is handed to
     * setShareInfoListenser. The dialog is created with false as its third argument.
     */
    public static BottomShareDialog createShareDialog(BaseActivity activity, int items, final ShareViewLayout.ShareInfoListener listener) {

        ShareViewLayout shareViewLayout = new ShareViewLayout(activity, items);
        BottomShareDialog shareDialog = new BottomShareDialog(activity, shareViewLayout, false);
        // The lambda captures shareDialog, which is effectively final, so cancel dismisses this
        // very dialog.
        shareViewLayout.setCancelOnClickListener(v -> {
            shareDialog.dismiss();
        });
        shareViewLayout.setShareInfoListenser(listener);

        return shareDialog;
    }
}
