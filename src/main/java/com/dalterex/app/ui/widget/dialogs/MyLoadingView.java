package com.dalterex.app.ui.widget.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning wheel above a message line, used inside WaitingDialog and as the preview's
 * loading overlay.
 */
public class MyLoadingView extends LinearLayout {

    public final ProgressBar progressBar;
    public final TextView textView;

    public MyLoadingView(Context context) {
        this(context, null);
    }

    public MyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad / 2;
        addView(textView, lp);
    }

    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
        progressBar.setIndeterminate(true);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public void setTextColor(int colorResId) {
        textView.setTextColor(getResources().getColor(colorResId));
    }

    public void setTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }
}
