/*
 * Sets a TextView's compound drawables from resource ids, where 0 means no drawable on that side.
 * Each drawable gets bounds at its minimum size, because TextView.setCompoundDrawables uses
 * existing bounds and, unlike setCompoundDrawablesWithIntrinsicBounds, does not size them itself.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class TextViewDrawables {

    /**
     * All four sides are replaced together, so this puts one drawable below the text and clears
     * the other three.
     */
    public static void setBottomDrawable(Context context, @NonNull TextView textView, @DrawableRes int drawableId) {
        setCompoundDrawables(context, textView, 0, 0, 0, drawableId);
    }

    /**
     * Every call replaces all four sides. For example, ids (0, id, 0, 0) set the top and remove
     * any left, right or bottom drawable. Bounds start at (0,0), so a drawable with a 24x24
     * minimum gets a 24x24 box.
     */
    public static void setCompoundDrawables(Context context, TextView textView, int leftId, int topId, int rightId, int bottomId) {
        Drawable leftDrawable = null;
        Drawable topDrawable = null;
        Drawable rightDrawable = null;
        Drawable bottomDrawable = null;

        if (leftId != 0) {
            // An id that names no resource makes getDrawable throw Resources.NotFoundException.
            leftDrawable = ContextCompat.getDrawable(context, leftId);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        }
        if (topId != 0) {
            topDrawable = ContextCompat.getDrawable(context, topId);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        }
        if (rightId != 0) {
            rightDrawable = ContextCompat.getDrawable(context, rightId);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        }
        if (bottomId != 0) {
            bottomDrawable = ContextCompat.getDrawable(context, bottomId);
            bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
        }

        textView.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    /**
     * With every id 0, all four sides become null and the context is never used.
     */
    public static void clearCompoundDrawables(Context context, @NonNull TextView textView) {
        setCompoundDrawables(context, textView, 0, 0, 0, 0);
    }


}
