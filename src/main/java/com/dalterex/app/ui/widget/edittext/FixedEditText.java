/*
 * Draws a fixed prefix string in front of the editable text by widening the left padding by the
 * prefix's measured width and painting the prefix into that gap on every draw. It also sends taps
 * on the right-hand compound drawable to a listener instead of the editor.
 */
package com.dalterex.app.ui.widget.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class FixedEditText extends AppCompatEditText {

	public String text;
	public int textX; // 繪畫時文字的x坐標
	public View.OnClickListener drawableClickListener;

	public FixedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(text)) {
			// The prefix is painted at the former left padding on the text's baseline, inside the
			// gap that setFixedText added.
			canvas.drawText(text, textX, getBaseline(), getPaint());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawableClickListener != null && getCompoundDrawables()[2] != null
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			// A touch counts as a drawable tap when it lands past width minus the drawable's
			// intrinsic width, e.g. width 600 and a 48px icon means x above 552.
			int getWidth = getMeasuredWidth() - getCompoundDrawables()[2].getIntrinsicWidth();
			if (event.getX() > getWidth) {
				drawableClickListener.onClick(FixedEditText.this);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public void setDrawableClick(View.OnClickListener listener) {
		drawableClickListener = listener;
	}

	/**
	 * 设置前缀字符串，完成后无法删除。
	 *
	 * @param text 前缀字符串。
	 */
	public void setFixedText(String text) {
		this.text = text;
		// 设置绘制起点，在paddingLeft基础上留一段空白来绘制字符串
		textX = getPaddingLeft();
		// 在paddingLeft基础增加相当于text文字宽度的距离
		setPadding(textX + (int) getPaint().measureText(this.text), getPaddingTop(),
				getPaddingRight(), getPaddingBottom());
		invalidate();// 通知重新绘制
	}

}
