package com.dalterex.app.ui.widget.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public class AbsDialogFragment extends DialogFragment {

    /**
     * Does nothing without an activity. The activity's simple class name becomes the fragment tag,
     * so dialogs shown from one activity share a tag.
     */
    public void showFromActivity(FragmentActivity activity) {
        if (activity == null
                || activity.getSupportFragmentManager() == null) {
            return;
        }

        showAllowingStateLoss(activity.getSupportFragmentManager(), activity.getClass().getSimpleName());
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Mark the dialog as shown through reflection so it can be committed with state loss allowed.
        try {
            // Sets the same private flags show() would set, so later dismissal treats this dialog
            // as shown.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {
            // If something goes wrong, we still have the regular show method
            show(manager, tag);
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        // Commit even if the activity state has already been saved.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Skips dismissal when the dialog is not attached. Allowing state loss keeps a dismissal
        // after onSaveInstanceState from throwing.
        if (getFragmentManager() == null) {
            return;
        }
        super.dismissAllowingStateLoss();
    }
}
