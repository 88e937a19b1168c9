package com.dalterex.app.ui.activity.fragment.abs;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import app.toast.ToastCompat;

/**
 * Base of the screens' fragments. A subclass builds its view in createView, looks its views up
 * in initView (findView) and fills them in initData; the three run in that order when the
 * fragment's view is created.
 */
public abstract class AbsFragment extends BaseFragment {

    public View rootView;

    public InputMethodManager inputMethodManager;

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract void initView();

    public void initData() {
    }

    /**
     * Called once before the view is built, for subscribing to events.
     */
    public void registerEvents() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            registerEvents();
            rootView = createView(inflater, container);
            initView();
            initData();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public final String getResString(int resId) {
        return getRes().getString(resId);
    }

    public final Resources getRes() {
        Context context = getContext();
        if (context == null && hostActivity != null) {
            context = hostActivity;
        }
        return context.getResources();
    }

    /**
     * Gives the fragment the first say on the back key; true when it consumed it.
     */
    public boolean handleBack() {
        return false;
    }

    public void showToastResId(int resId) {
        ToastCompat.showLong(resId);
    }

    /**
     * Hides the fragment container once its exit animation ends and empties the back stack.
     */
    public static class HideAnimationListener implements Animation.AnimationListener {
        public final FragmentManager fm;
        public final View container;

        public HideAnimationListener(FragmentManager fm, View container) {
            this.fm = fm;
            this.container = container;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            container.setVisibility(View.GONE);
            if (!fm.isStateSaved()) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
