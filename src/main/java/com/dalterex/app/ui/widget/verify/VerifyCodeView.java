/*
 * Composes a six-digit code input, a resend label and a hint text inflated from a layout. A Timer
 * ticks once a second on its own thread, decrements the shared countdown field and posts
 * updateCountdown to the UI thread, which greys out the resend label with the remaining seconds
 * until the count reaches zero. The registered listener is called when the input holds six
 * characters, or when the resend label is tapped with the countdown at zero. setPhone starts a
 * countdown and resets the input, and release stops the timer and detaches the input's text
 * watchers.
 */
package com.dalterex.app.ui.widget.verify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机验证组件
 *
 */
public class VerifyCodeView extends LinearLayout {

    /**
     * Receives the completed code and resend requests; every callback checks it for null, so
     * events before setAdapter are dropped.
     */
    public VerifyCodeListener listener;

    public VerifyInputView inputView;
    public TextView reverifyView;
    public TextView hintView;

    public int countdown;

    public Timer timer;

    public VerifyCodeView(Context context) {
        super(context);
        initViews(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(final Context context) {
        inflate(context, R.layout.widget_verify_code_layout, this);

        inputView = findViewById(R.id.vc_view);
        reverifyView = findViewById(R.id.tv_reverify);
        hintView = findViewById(R.id.tv_code_hint);

        // The timer starts at construction and runs for the view's lifetime; ticks before setPhone
        // do nothing because countdown is still 0.
        timer = new Timer();
        timer.schedule(countdownTask, 1000L, 1000L);

        // The callback fires on every edit with all boxes' text joined, so the length check picks
        // out the moment all six boxes hold a digit.
        inputView.setVerifyCode(6, new VerifyInputView.CodeInputListener() {
            @Override
            public void onCodeChanged(VerifyInputView view, String code) {
                if (code.length() == 6 && listener != null) {
                    listener.onCodeComplete(VerifyCodeView.this, code);
                }
            }
        });

        reverifyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a countdown runs; for example, with countdown at 42
                // nothing happens until the timer has ticked it down to 0.
                if (countdown <= 0 && listener != null) {
                    listener.onResendRequested(VerifyCodeView.this);
                }
            }
        });
    }

    public void setAdapter(VerifyCodeListener listener) {
        this.listener = listener;
    }

    /**
     * The countdown is in seconds and the label is first refreshed on the next tick, so 60 shows
     * "(59s)" about a second later. The hint is the string resource with the phone appended
     * directly.
     */
    public void setPhone(String phone, int countdown) {
        this.countdown = countdown;

        hintView.setText(getContext().getString(R.string.user_verify_hint) + phone);

        // Passing false clears every box and refocuses the first one, with no animation.
        showVerifyError(false);
    }

    public void showVerifyError(boolean hasError) {
        if (!hasError) {
            inputView.clearAll();
            return;
        }

        // Shakes the input between -10 and +10 px horizontally: 100 ms per run plus 5 repeats is
        // about 600 ms, and the boxes are cleared only after 1000 ms, so the wrong code stays
        // visible while it shakes.
        Animation shake = new TranslateAnimation(-10f, 10f, 0f, 0f);
        shake.setRepeatCount(5);
        shake.setDuration(100);
        inputView.startAnimation(shake);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                inputView.clearAll();
            }
        }, 1000);
    }

    /**
     * Runs on the Timer thread, so it only changes the counter there and posts the label update to
     * the UI thread. The tick that takes countdown from 1 to 0 posts the update that shows the
     * plain title in the theme colour; after that nothing is posted.
     */
    public TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            if (countdown > 0) {
                countdown--;
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountdown();
                    }
                });
            }
        }
    };

    public final void updateCountdown() {
        String title = getContext().getString(R.string.user_verify_reget_code);
        if  (countdown <= 0) {
            reverifyView.setTextColor(getResources().getColor(R.color.color_theme));
            reverifyView.setText(title);
        } else {
            reverifyView.setTextColor(getResources().getColor(R.color.color_D4D7DB));
            reverifyView.setText(title + "(" + countdown + "s)");
        }
    }

    /**
     * The timer is never recreated, so countdowns stop for good after this call.
     */
    public void release() {
        inputView.removeWatchers();

        timer.cancel();
    }


    /**
     * Callbacks for the host screen: a full code was entered, or a new code was asked for after
     * the countdown ended.
     */
    public interface VerifyCodeListener {

        void onCodeComplete(VerifyCodeView view, String verifyCode);

        void onResendRequested(VerifyCodeView view);

    }

}
