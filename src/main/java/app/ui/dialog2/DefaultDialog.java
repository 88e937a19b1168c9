/*
 * Base dialog that registers each shown instance in a static id-to-dialog map and remembers the
 * most recently shown one, so other code can look a dialog up by id and dismiss it. Callers
 * inflate one of the DialogLayout layouts through setupButtonLayout or setupInputLayout, then fill
 * in text and listeners through the setters. The setters look views up in contentView, so they
 * must run after a setup call. dismiss runs once: it stops any timeout timer, removes the map
 * entry only if the entry still points to this instance, and skips the window dismissal once the
 * bound activity is gone.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.threads.CancellableTimer;
import app.threads.Logger;
import app.ui.dialog.ScreenUtils;

import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultDialog extends Dialog {
	public static final String TAG = "DefaultDialog";

	public enum DialogLayout {
		ONE_BUTTON_VIEW(R.layout.dialog_view_1bt),
		TWO_BUTTON_VIEW(R.layout.dialog_view_2bt),
		TWO_BUTTON_INPUT_VIEW(R.layout.dialog_view_input_2bt);

		public int layoutRes;

		DialogLayout(int layoutRes) {
			this.layoutRes = layoutRes;
		}

		public static int getLayoutRes(DialogLayout layout) {
			return layout.layoutRes;
		}
	}

	/**
	 * Keyed by dialogId, so a later dialog shown with the same id replaces the earlier entry. The
	 * timer thread used by showWithTimeout also removes entries through dismiss.
	 */
	public static Map<String, DefaultDialog> dialogs = new ConcurrentHashMap<>();
	/**
	 * Set on every show and never cleared in this class, so it can still refer to a dismissed
	 * dialog.
	 */
	public static DefaultDialog currentDialog;

	/**
	 * 获取弹框
	 */
	public static DefaultDialog getDialog(String id) {
		return dialogs.get(id);
	}


	public CancellableTimer timer;
	public String dialogId = "";
	public Context context;
	public BaseActivity activity;
	public TextView titleView = null;
	public View contentView = null;
	public EditText inputView = null;
	/**
	 * Set by dismiss and never reset by show, so an instance dismisses at most once.
	 */
	public boolean dismissed = false;
	/**
	 * onBackPressed ignores back presses unless this is true.
	 */
	public boolean dismissOnBack = false;

	public static boolean isDismissed(DefaultDialog dialog) {
		return dialog.dismissed;
	}

	public DefaultDialog(Context context, String dialogId) {
		super(context, R.style.widget_dialog_style);
		this.context = context;
		this.setCanceledOnTouchOutside(false);
		this.dialogId = dialogId;
	}

	public DefaultDialog(Context context, int theme, String dialogId) {
		super(context, theme);
		this.context = context;
		this.setCanceledOnTouchOutside(false);
		this.dialogId = dialogId;
	}

	/**
	 * Exceptions from cancel are ignored so that dismiss can always continue with the rest of its
	 * teardown.
	 */
	public final void cancelTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception ex) {
		}
	}

	public String getInputText() {
		if (inputView != null) {
			return inputView.getText().toString();
		} else {
			return "";
		}
	}

	@Deprecated
	@Override
	public void show() {
		currentDialog = this;
		// An entry is made on every show, overwriting any other dialog stored under the same id.
		dialogs.put(dialogId, this);
		super.show();
	}


	@Override
	public synchronized void dismiss() {
		// synchronized together with this early return keeps a timer-thread call and a UI-thread
		// call from both running the teardown.
		if (dismissed) {
			return;
		}

		try {
			Logger.info(TAG, "dismiss dialogId:" + dialogId);
			dismissed = true;
			cancelTimer();
			if (dialogs.get(dialogId) != null) {
				// The identity check stops an older dialog's dismiss from removing a newer dialog
				// registered under the same id.
				if (dialogs.get(dialogId) == this) {
					dialogs.remove(dialogId);
				}
			}
			// The window is dismissed only if showing and the bound activity is not gone. When the
			// dialog was shown through plain show, activity is null and only isShowing decides.
			if (this.isShowing() && (activity == null || (activity != null && !activity.isActivityGone()) )) {
				super.dismiss();
			}
		} catch (Exception e) {
		}
		// Cleared even after an exception, so the dialog stops holding the activity.
		activity = null;
	}

	public void setInfoText(String info) {
		TextView infoView = (TextView) contentView.findViewById(R.id.info_text);
		infoView.setText(info);
	}

	public void setInfoTextStyled(String info, int style) {
		TextView infoView = (TextView) contentView.findViewById(R.id.info_text);
		infoView.setText(info);
		infoView.setTypeface(null, style);
	}

	/**
	 * 设置content
	 *
	 * @param dialogLayout layoutRes
	 */
	public void setupInputLayout(DialogLayout dialogLayout) {
		int dialogWidth = 0;
		int dialogHeight = 0;
		DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
		int with = dm.widthPixels;
		int height = dm.heightPixels;
		// Swaps the values so with holds the shorter side, which keeps sizes the same in both
		// orientations. Example: 1920x1080 gives with 1080 and height 1920, so the dialog is 756
		// by 384 px.
		if (with > height) {
			with = height;
			height = dm.widthPixels;
		}
		dialogWidth = (int) (with * 0.7);
		dialogHeight = (int) (height * 0.2);
		//创建提示框对话框

		contentView = View.inflate(context, DialogLayout.getLayoutRes(dialogLayout), null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
		setContentView(contentView, layoutParams);
		// By default the first button only closes the dialog; setFirstButtonListener replaces
		// this.
		View.OnClickListener listener = v -> {
			dismiss();
		};
		TextView cancel = (TextView) contentView.findViewById(R.id.first_btn);
		cancel.setOnClickListener(listener);

		// Read by getInputText. A layout without this id leaves the field null, and getInputText
		// then returns an empty string.
		inputView = (EditText) contentView.findViewById(R.id.input_edit);
	}

	/**
	 * 设置content
	 *
	 * @param dialogLayout layoutRes
	 */
	public void setupButtonLayout(DialogLayout dialogLayout) {
		int dialogWidth = 0;
		int dialogHeight = 0;
		DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
		int with = dm.widthPixels;
		int height = dm.heightPixels;
		if (with > height) {
			with = height;
			height = dm.widthPixels;
		}
		// Width is 80% of the shorter side, for example 864 px when that side is 1080, and the
		// height wraps the layout.
		dialogWidth = (int) (with * 0.8);
		dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		//创建提示框对话框

		contentView = View.inflate(context, DialogLayout.getLayoutRes(dialogLayout), null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
		setContentView(contentView, layoutParams);
		View.OnClickListener listener = v -> {
			dismiss();
		};
		TextView cancel = (TextView) contentView.findViewById(R.id.first_btn);
		cancel.setOnClickListener(listener);
	}
	public void setFirstButtonListener(View.OnClickListener listener) {
		TextView cancel = (TextView) contentView.findViewById(R.id.first_btn);
		if (cancel != null) {
			cancel.setOnClickListener(listener);
		}
	}

	public void setFirstButtonText(String text) {
		TextView cancel = (TextView) contentView.findViewById(R.id.first_btn);
		if (cancel != null) {
			cancel.setText(text);
		}
	}

	public void setSecondButtonTextColor(int colorId) {
		TextView sureView = (TextView) contentView.findViewById(R.id.second_btn);
		// Skipped when the inflated layout has no view with this id.
		if (sureView != null) {
			sureView.setTextColor(getContext().getResources().getColor(colorId));
		}
	}

	public void setSecondButtonText(String text) {
		TextView sureView = (TextView) contentView.findViewById(R.id.second_btn);
		if (sureView != null) {
			sureView.setText(text);
		}
	}

	public void setSecondButtonListener(View.OnClickListener listener) {
		TextView sureView = (TextView) contentView.findViewById(R.id.second_btn);
		if (sureView != null) {
			sureView.setOnClickListener(listener);
		}
	}

	@Override
	public void onBackPressed() {
		if (dismissOnBack) {
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Call, end-call and D-pad keys are consumed here. All other keys go to the default
		// handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:

				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setTitleText(String title) {
		titleView = ((TextView) contentView.findViewById(R.id.des_title));
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	public void showInActivity(BaseActivity activity) {
		this.activity = activity;
		show();
	}


	/**
	 * Shows the dialog first, then replaces any earlier timer. The task runs on the timer's thread
	 * after timeoutSec * 1000 ms, so 5 gives 5000 ms, and it does nothing if the dialog was
	 * already dismissed.
	 */
	public void showWithTimeout(BaseActivity activity, int timeoutSec) {
		showInActivity(activity);
		cancelTimer();
		try {
			timer = new CancellableTimer("dialog_show_timer");
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!dismissed) {
						dismiss();
					}
				}
			}, timeoutSec * 1000);

		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}


	public void setDescriptionText(String info) {
		// setTitleText writes to this same des_title view, so whichever of the two is called later
		// wins.
		TextView descriptionView = (TextView) contentView.findViewById(R.id.des_title);
		descriptionView.setVisibility(View.VISIBLE);
		descriptionView.setText(info);
	}
}
