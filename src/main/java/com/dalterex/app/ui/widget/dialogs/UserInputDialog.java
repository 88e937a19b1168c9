/*
 * Shows a full-screen text input with a title, hint and length limit, and reports the saved text
 * through InputCallback. The constructor seeds callback.value with the initial text, which
 * initViews puts in the field. Save writes the field back into callback.value and calls onResult
 * with the caller's requestCode. Back, by button or key, only dismisses, leaving callback.value as
 * it was.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.BaseActivity;

public class UserInputDialog extends DialogFragment {
	public View rootView;
	public Window window;
	
	public BaseActivity activity;
	
	public ImageView backButton;
	public EditText inputEdit;
	public TextView titleText;
	public TextView saveButton;
	/**
	 * Passed to a LengthFilter, so typed or pasted text beyond this many characters is cut off.
	 */
	public int maxLength;
	
	/**
	 * Passed back unchanged in onResult.
	 */
	public int requestCode;
	public InputCallback callback;
	public String title;
	public String hint;

	
	/**
	 * The system makes the dialog again through this after a rotation or a process restore. It
	 * has no callback then, so onCreateView closes the dialog.
	 */
	public UserInputDialog() {
	}
	
	/**
	 * @param title 选择标题
	 * @param initInputValue  输入文本框初值
	 * @param hintValue 输入文本提示
	 * @param maxLen 最大输入字数
	 * @param callback 结果回调
	 */
	public UserInputDialog(BaseActivity activity, int requestCode, String title,
						   String initInputValue, String hintValue, int maxLen,
						   InputCallback callback) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.maxLength = maxLen;
		this.title = title;
		this.hint = hintValue;
		// Writes into the caller's callback, so callback.value holds the initial text until Save
		// replaces it. A null callback throws here.
		callback.value = initInputValue;
		this.callback = callback;
	}

	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Made again by the system without its callback: nothing to report the input to.
		if (callback == null) {
			dismiss();
			return null;
		}
		rootView = inflater.inflate(R.layout.dialog_user_input, null);
		backButton = rootView.findViewById(R.id.iv_back);
		titleText = rootView.findViewById(R.id.tv_title);
		inputEdit = rootView.findViewById(R.id.et_input);
		saveButton = rootView.findViewById(R.id.btn_save_info);
        
		initViews();
		
		return rootView;
	}
	
	
	public void initViews() {
		backButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		
		titleText.setText(title);
		inputEdit.setText(callback.value);
		inputEdit.setHint(hint);
		// setFilters replaces any filters from the layout with this length limit alone.
		inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		
		// 返回按钮
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// BACK goes through the back button's click handler only while that button is
				// visible; otherwise the key gets default handling.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && backButton.getVisibility() == View.VISIBLE) {
					clickListener.onClick(backButton);
					return true;
				}
				return false;
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);
	}

	@Override
	public void onStart() {
		super.onStart();
		window = getDialog().getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP;
		params.width = getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(params);
	}

	
	/**
	 * Matches clicks by view id, reading backButton and saveButton at click time, after
	 * onCreateView has set them. Save dismisses first, then stores the text and calls onResult.
	 */
	public View.OnClickListener clickListener = (new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == backButton.getId()) {
				dismiss();
			}else  if (view.getId() == saveButton.getId()) {
				dismiss();
				callback.value = inputEdit.getText().toString();
				callback.onResult(requestCode, callback.value);
			}
		}
	});
	
	/**
	 * 显示
	 */
	public void display() {
		this.show(activity.getSupportFragmentManager(), activity.getClass().getSimpleName());
	}
	
	
	/**
	 * 输入回调接口
	 *
	 */
	public static abstract class InputCallback {
		/**
		 * Starts empty; the dialog's constructor overwrites it with the initial text.
		 */
		public String value = "";
		
		/** 获取输入值 */
		public String getValue() {
			return value;
		}
		
		/**
		 * 输入后的回调
		 * @param requestCode
		 * @param result
		 */
		public abstract void onResult(int requestCode, String result);
	}


}
