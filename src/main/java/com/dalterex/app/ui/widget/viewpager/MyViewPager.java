/*
 * Extends ViewPager so swiping can be turned off with setScrollEnable. When it is off, the pager
 * neither intercepts nor consumes touches, so child views still receive them. An
 * IllegalArgumentException from the base interception is logged and treated as not intercepting.
 */
package com.dalterex.app.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.threads.Logger;

public class MyViewPager extends ViewPager{
    public boolean scrollEnabled = true;
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPager(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollEnabled) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                Logger.w("MyViewPager", e.toString());
            }
        }
        return false;
	}

    @Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (scrollEnabled){
			return super.onTouchEvent(arg0);
		}else{
			return false;
		}
	}
	
	public void setScrollEnable(boolean enable){
		scrollEnabled = enable;
	}

}
