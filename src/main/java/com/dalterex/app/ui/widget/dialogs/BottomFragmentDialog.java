/*
 * Base for dialogs that slide up from the bottom of the screen. A subclass passes its content view
 * or layout to a constructor, and onCreateView stacks an empty tap-catching mask above that
 * content in a vertical container. It wires the mask and the back key, then calls initView and
 * updateViews in that order. onStart pins the dialog window to the bottom at full display width
 * with a transparent background. findView searches only that container, so subclasses can use it
 * from initView onward but not before onCreateView has run. The public fields are shared state
 * that subclasses and callers set directly.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.BaseActivity;

public abstract class BottomFragmentDialog extends AbsDialogFragment {

    public View contentView;
    public LinearLayout container;
    public View maskView;
    public boolean dismissOnMaskTap = true;
    public boolean allowBackKey = true;
    public Window window;
    public BaseActivity activity;
    public boolean fullScreen;

    /**
     * An exception thrown while closing is dropped here, so it does not reach whoever asked for
     * the dismiss.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ex) {
        }
    }

    public abstract void updateViews();

    public abstract void initView();

    /**
     * The cast is unchecked, so a wrong target type shows up as a ClassCastException at the
     * caller's assignment rather than here.
     */
    public final <T extends View> T findView(int resId) {
        return (T) container.findViewById(resId);
    }

    public void setDismissOnMaskTap(boolean dismissOnMaskTap) {
        this.dismissOnMaskTap = dismissOnMaskTap;
    }

    /**
     * Uses the activity given at construction; showFromActivity does nothing when it is null.
     */
    public void showInActivity() {
        showFromActivity(activity);
    }

    /**
     * The system makes the dialog again through this after a rotation or a process restore. It
     * leaves activity and contentView null, so onCreateView then closes the dialog.
     */
    public BottomFragmentDialog() {
    }

    public BottomFragmentDialog(BaseActivity activity, int contentViewId) {
        this(activity, contentViewId, false);
    }

    public BottomFragmentDialog(BaseActivity activity, int contentViewId, boolean fullScreen) {
        // The layout is inflated with no parent, so the root's own layout parameters are not
        // applied. onCreateView gives the content full width and its natural height instead.
        this(activity, View.inflate(activity, contentViewId, null), fullScreen);
    }

    public BottomFragmentDialog(BaseActivity activity, View contentView, boolean fullScreen) {
        this.activity = activity;
        this.contentView = contentView;
        this.fullScreen = fullScreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullScreen) {
            // This is set in onCreate because setStyle must run before DialogFragment builds its
            // dialog.
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made again by the system without its content and listeners: nothing to show.
        if (contentView == null) {
            dismiss();
            return null;
        }
        maskView = new ImageView(activity);
        // Zero height with weight 1 makes the mask take whatever vertical space in the container
        // the content does not use, so taps above the content land on it.
        LinearLayout.LayoutParams maskLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        maskLayoutParams.weight = 1.0f;
        this.container = new LinearLayout(activity);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.addView(maskView, maskLayoutParams);
        LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.container.addView(contentView, contentViewLayoutParams);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnMaskTap) {
                    dismiss();
                }
            }
        });
        // Consume the back key when it is not allowed to close the dialog
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the event, for both the key-down and key-up of back.
                // When allowBackKey is true this returns false and the dialog's default back
                // handling closes it.
                return !allowBackKey && (keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
        // initView runs first so the views it looks up are set before updateViews uses them.
        initView();
        updateViews();
        return this.container;
    }


    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        // With a transparent background the mask shows what lies behind instead of a dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.widget_dialog_bottom_style);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The width is set in pixels to the whole display width, so the content spans the screen
        // edge to edge.
        wlp.width = dm.widthPixels;
        window.setAttributes(wlp);
    }


}
