/*
 * Builds a row of single-digit number boxes separated by weighted spacers, and moves focus between
 * them as digits are typed or deleted. setVerifyCode must be called once to create the boxes. It
 * gives each box a key listener and a text watcher that know its previous and next neighbours, and
 * also keeps the watchers in a map so removeWatchers can detach them. After every text change the
 * watcher joins all boxes' text and passes it to the single listener.
 */
package com.dalterex.app.ui.widget.verify;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.dialog.ScreenUtils;

import com.dalterex.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 验证码输入框
 *
 */
public class VerifyInputView extends LinearLayout {

    /**
     * Boxes in display order; empty until setVerifyCode runs.
     */
    public ArrayList<EditText> editTexts = new ArrayList<>();
    /**
     * Kept per box only so removeWatchers can pass the exact watcher instance back to
     * removeTextChangedListener.
     */
    public HashMap<EditText, CodeTextWatcher> watchers = new HashMap<>();

    public CodeInputListener listener;


    public VerifyInputView(Context context) {
        super(context);
        initView(context);
    }

    public VerifyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerifyInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(HORIZONTAL);
    }

    /**
     * Clearing each box also fires its watcher, so the listener receives the shrinking code; with
     * no boxes the method does nothing.
     */
    public void clearAll() {
        if(editTexts.size() > 0) {
            for (EditText et : editTexts) {
                et.setText("");
                et.clearFocus();
            }
            editTexts.get(0).requestFocus();
        }
    }

    public void removeWatchers() {
        for (EditText et : editTexts) {
            et.removeTextChangedListener(watchers.get(et));
        }
    }

    public EditText createEditText() {
        EditText editText = new EditText(getContext());

        editText.setTextColor(getResources().getColor(R.color.color_333333));
        // getDimension returns pixels while setTextSize expects sp, hence the px2sp conversion.
        editText.setTextSize(ScreenUtils.px2sp(getContext(), getResources().getDimension(R.dimen.sp_20)));
        editText.setBackgroundColor(getResources().getColor(R.color.color_f9f9f9));
        editText.setGravity(Gravity.CENTER);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setMaxLines(1);
        // The limit is 2 rather than 1 so that a digit typed into a full box still arrives and the
        // watcher can keep just the new character.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(2)
        });
        // Each box is a fixed 48 dp wide and fills the row's height.
        LayoutParams params = new LayoutParams(ScreenUtils.dp2px(getContext(), 48.0f), ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(params);
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);

        return editText;
    }

    public View createSpacer() {
        View view = new TextView(getContext());
        // Zero width with weight 1 makes the spacers share the leftover width equally; for
        // example, 6 boxes get 5 spacers, so the boxes spread evenly across the row.
        LayoutParams params = new LayoutParams(0, 1, 1.0f);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * Only the first call takes effect: later calls return early and keep the first boxes and
     * listener. A spacer goes before every box except the first.
     */
    public void setVerifyCode(int count, CodeInputListener listener) {
        if (editTexts.isEmpty()) {
            this.listener = listener;
        } else {
            return;
        }

        for (int i=0; i<count; i++) {
            EditText editText = createEditText();
            editTexts.add(editText);
            if (i == 0) {
                addView(editText);
            } else {
                addView(createSpacer());
                addView(editText);
            }
        }

        // The second pass links neighbours: previous is null for the first box and next is null
        // for the last.
        EditText previous = null;
        for (int i = 0; i < editTexts.size(); i++) {
            EditText current = editTexts.get(i);
            EditText next = i<editTexts.size() - 1 ? editTexts.get(i + 1) : null;

            current.setOnKeyListener(new BackspaceKeyListener(previous, current, next));
            CodeTextWatcher watcher = new CodeTextWatcher(previous, current, next);
            current.addTextChangedListener(watcher);
            watchers.put(current, watcher);

            previous = current;
        }
    }

    public class BackspaceKeyListener implements OnKeyListener {

        public EditText keyPrevious;
        public EditText keyCurrent;
        public EditText keyNext;

        public BackspaceKeyListener(EditText previous, EditText edit, EditText next) {
            this.keyPrevious = previous;
            this.keyCurrent = edit;
            this.keyNext = next;
        }

        /**
         * On a delete key press in any box but the first, focus moves back to the previous box
         * with the cursor at its end. Returning false leaves the key to normal handling.
         */
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                if (keyPrevious != null) {
                    keyCurrent.clearFocus();
                    keyPrevious.requestFocus();
                    keyPrevious.setSelection(keyPrevious.length());
                }
            }

            return false;
        }
    }

    public class CodeTextWatcher implements TextWatcher {

        public EditText watchPrevious;
        public EditText watchCurrent;
        public EditText watchNext;

        public CodeTextWatcher(EditText previous, EditText current, EditText next) {
            this.watchPrevious = previous;
            this.watchCurrent = current;
            this.watchNext = next;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Any non-empty change keeps one character and moves focus forward. For example, a box
         * holding "3" that receives 7 becomes "37" with start 1, so "7" replaces "3". The nested
         * setText re-enters this method with one character, and the last box keeps focus. Deleting
         * text (length 0) never moves focus.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                if (s.length() > 1) {
                    watchCurrent.setText(s.subSequence(start, start + 1));
                }

                if (watchNext != null) {
                    watchCurrent.clearFocus();
                    watchNext.requestFocus();
                    watchNext.setSelection(watchNext.length());
                }
            }

        }

        /**
         * Rebuilds the whole code from every box on each change; for example, boxes "1", "2" and
         * four empty ones give "12".
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (listener != null) {
                StringBuilder code = new StringBuilder();
                for (EditText et: editTexts) {
                    code.append(et.getText());
                }
                listener.onCodeChanged(VerifyInputView.this, code.toString());
            }
        }
    }


    public interface CodeInputListener {
        void onCodeChanged(VerifyInputView view, String code);
    }

}
