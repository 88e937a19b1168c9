package com.dalterex.app.ui.widget.photoviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalterex.app.ui.widget.viewpager.MyViewPager;

/**
 * The pager of the photo viewers and video players. While the shown photo is zoomed, a swipe pans
 * the photo; only when the photo's edge in the swipe's direction is reached (as the activity, a
 * BoundaryProvider, tells) does the swipe turn the page.
 */
public class PhotoViewPager extends MyViewPager {

    public enum Boundary {NONE, LEFT, RIGHT, BOTH}

    /**
     * Says which edges of the current photo are reached for a move of (deltaX, deltaY).
     */
    public interface BoundaryProvider {
        Boundary getBoundary(float deltaX, float deltaY);
    }

    public float downX;
    public float downY;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getContext() instanceof BoundaryProvider
                && showsPhotos()) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            Boundary boundary = ((BoundaryProvider) getContext()).getBoundary(dx, dy);
            // A move to the right shows the previous page, which needs the photo's left edge.
            boolean pageable = dx > 0
                    ? boundary == Boundary.LEFT || boundary == Boundary.BOTH
                    : boundary == Boundary.RIGHT || boundary == Boundary.BOTH;
            if (!pageable) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The photo viewers' pages carry their PhotoView as tag, which the BoundaryProvider reads; a
     * video player's pages carry none and have no edges to pan to, so a swipe turns them at once.
     */
    public boolean showsPhotos() {
        return getChildCount() > 0 && getChildAt(0).getTag() instanceof PhotoView;
    }
}
