/*
 * Animates a view's layout width and height from the size passed to initialize toward the target
 * size, rewriting its layout params on every frame.
 */
package view.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 *View 高宽变化动画
 */

public class ResizeAnimation extends Animation {
    public int targetHeight,startHeight;
    public int targetWidth,startWidth;
    public View view;

    public ResizeAnimation(View v, int width, final int height) {
        view = v;
        targetHeight = height;
        targetWidth = width;
    }

    public void setView(View v){
        this.view = v;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear step, truncated by the int cast: from 100 to 300 at interpolatedTime 0.5 gives
        // 200.
        int newHeight = startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
        view.getLayoutParams().height = newHeight;

        int newWidth = startWidth + (int) ((targetWidth - startWidth) * interpolatedTime);
        view.getLayoutParams().width = newWidth;

        // Layout params changes take effect only after a new layout pass, so one is requested each
        // frame.
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // The framework calls initialize before any frame runs, so the start size comes from the
        // dimensions it reports, not from the constructor.
        startHeight = height;
        startWidth = width;
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
