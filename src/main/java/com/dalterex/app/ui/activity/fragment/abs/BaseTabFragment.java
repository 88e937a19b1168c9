package com.dalterex.app.ui.activity.fragment.abs;

import android.widget.Toast;

import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.ui.dialog2.WaitingDialog;

/**
 * A tab of the main screen. MainActivity gives it its activity and title, and tells it when it
 * is selected or left; onShow runs whenever the tab comes into view.
 */
public abstract class BaseTabFragment extends AbsFragment {

    public String title;

    public BaseActivity activity;

    public WaitingDialog loadingDialog;

    public boolean selected;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        setHostActivity(activity);
    }

    public String getTitle() {
        return title;
    }

    public void onShow() {
    }

    public void onTabSelected() {
        selected = true;
        if (rootView != null && isResumed()) {
            onShow();
        }
    }

    public void onTabUnselected() {
        selected = false;
    }

    /**
     * The tab's say on the back key; true when it consumed it.
     */
    public boolean onBackPressed() {
        return handleBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (selected || getUserVisibleHint()) {
            selected = true;
            onShow();
        }
    }

    /**
     * True once the fragment is no longer on screen (detached, being removed, or its activity
     * going away), so late results must not touch its views.
     */
    public boolean isFragmentGone() {
        return !isAdded() || isRemoving() || isDetached() || getActivity() == null
                || getActivity().isFinishing() || rootView == null;
    }

    public void showToastResId(int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
