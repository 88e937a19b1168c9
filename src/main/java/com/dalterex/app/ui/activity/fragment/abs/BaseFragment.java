package com.dalterex.app.ui.activity.fragment.abs;

import androidx.fragment.app.Fragment;

import com.dalterex.app.ui.activity.abs.BaseActivity;

/**
 * Root of the app's fragments: remembers the hosting BaseActivity, which a fragment reports back
 * to (onFragmentAttached) when it is done and wants the host to close it.
 */
public class BaseFragment extends Fragment {

    public final String logTag = getClass().getSimpleName();

    public BaseActivity hostActivity;

    public void setHostActivity(BaseActivity activity) {
        this.hostActivity = activity;
    }

    /**
     * Hands the fragment back to its host, which closes it the way the back key does.
     */
    public void goBack() {
        if (hostActivity != null) {
            hostActivity.onFragmentAttached(this);
        }
    }
}
