/*
 * Base layout for the sport panels. Each constructor unwraps its context to the hosting
 * BaseActivity and registers the view as a lifecycle listener, so subclasses only override the
 * empty hooks they need. A shared scale ratio, set through setRatio, feeds getScaledSp and
 * getScaledPx, which subclasses use to size text and child views.
 */
package com.dalterex.app.ui.widget.sport.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.camera.hook.ActivityHook;
import app.ui.dialog.ScreenUtils;

public class AbsPanelView extends RelativeLayout implements ActivityHook {
    public BaseActivity activity;
    public float ratio = 1.0f;

    public AbsPanelView(Context context) {
        super(context);
        bindActivity(context);
    }

    /**
     * Resolves the dimension to pixels, scales it by ratio, then converts it to sp, so ratio must
     * be set before the call for the result to match the current scale.
     */
    public int getScaledSp(int res) {
        float value = getResources().getDimensionPixelSize(res) * ratio;
        return ScreenUtils.pxToSp(getContext(), value);
    }

    /**
     * Truncates rather than rounds: a 45 px dimension at ratio 0.7 gives 31.5, returned as 31.
     */
    public int getScaledPx(int res) {
        float value = getResources().getDimensionPixelSize(res) * ratio;
        return (int) value;
    }

    /**
     * Looks for a BaseActivity through any context wrappers. If none is found, activity stays null
     * and no lifecycle listener is registered.
     */
    public final void bindActivity(Context context) {
        // Stops at the first BaseActivity or at the first context that is not a wrapper.
        while (!(context instanceof BaseActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            activity.addLifecycleListener(this);
        }
    }

    /**
     * set view scale ratio
     *
     * @param ratio factor of view scale,default is 1.0,which means no scale.
     */
    public void setRatio(float ratio) {
        // Only stores the factor and requests a redraw; child sizes change only when a subclass
        // reads getScaledSp or getScaledPx again.
        this.ratio = ratio;
        postInvalidate();
    }

    public AbsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindActivity(context);
    }


    public AbsPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindActivity(context);
    }

    @Override
    public void onCreate(BaseActivity activity) {

    }

    @Override
    public void onResume(BaseActivity activity) {

    }

    @Override
    public void onPause(BaseActivity activity) {

    }

    @Override
    public void onDestroy(BaseActivity activity) {

    }
}
