/*
 * Shows toasts from any thread by posting the work to a Handler on the main looper, where a single
 * Toast is created on first use and then reused, its text and duration replaced each time. init
 * must run before any toast is shown, since its context feeds Toast.makeText and the resource-id
 * overloads. When both sView and sTextView are set, the toast uses that view and the text goes
 * into the TextView; otherwise the toast's own text is set.
 */
package app.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastCompat {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    public static final ToastCompat sInstance = new ToastCompat();
    public Toast mToast;
    public static Context sContext;
    public static final Handler sHandler = new Handler(Looper.getMainLooper());
    public static View sView;
    public static TextView sTextView;

    public static ToastCompat getInstance() {
        return sInstance;
    }

    synchronized public static void init(Context context) {
        // Stores the application context, not the passed context itself.
        sContext = context.getApplicationContext();
    }

    synchronized public static void showLong(int res) {
        ToastCompat.show(sContext.getString(
                res), Toast.LENGTH_LONG);
    }

    synchronized public static void showLong(String text) {
        ToastCompat.show(text, Toast.LENGTH_LONG);
    }

    synchronized public static void showShort(int res) {
        ToastCompat.show(sContext.getString(
                res), Toast.LENGTH_SHORT);
    }

    synchronized public static void showShort(String text) {
        ToastCompat.show(text, Toast.LENGTH_SHORT);
    }

    @SuppressLint("ShowToast")
    synchronized public static ToastCompat show(final String text, final int duration) {
        // Null or empty text shows nothing and still returns the instance, so chained calls keep
        // working.
        if (TextUtils.isEmpty(text)) {
            return sInstance;
        }

        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions raised while building or showing the toast are caught and dropped, so
                // failures here go unreported.
                try {
                    if (getInstance().mToast == null) {
                        synchronized (ToastCompat.class) {
                            // Checked again under the class lock so only one Toast is created; the
                            // custom view is attached only here, so a view set later does not
                            // reach an existing toast.
                            if (getInstance().mToast == null) {
                                getInstance().mToast = Toast.makeText(getAppContext(), text, duration);
                                if (getView() != null && getTextView() != null) {
                                    getInstance().mToast.setView(sView);
                                }
                            }
                        }
                    }

                    getInstance().mToast.setDuration(duration);
                    //可以自定制view和TextView
                    if (getView() != null && getTextView() != null) {
                        getTextView().setText(text);
                    } else {
                        getInstance().mToast.setText(text);
                    }

                    getInstance().mToast.show();
                } catch (Exception ignored) {
                }
            }
        });
        return sInstance;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static View getView() {
        return sView;
    }

    public static TextView getTextView() {
        return sTextView;
    }
}
