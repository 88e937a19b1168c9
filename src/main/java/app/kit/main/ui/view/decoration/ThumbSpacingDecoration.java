package app.kit.main.ui.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the thumbnail strips under the file pagers: the first and the last thumbnail get
 * the edge spacing (usually half the screen), so any thumbnail can scroll to the middle. The
 * sides swap in a right-to-left layout.
 */
public class ThumbSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int itemCount;

    public ThumbSpacingDecoration(int spacing, int itemCount) {
        this.spacing = spacing;
        this.itemCount = itemCount;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int start = position == 0 ? spacing : 0;
        int end = position == itemCount - 1 ? spacing : 0;
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(end, 0, start, 0);
        } else {
            outRect.set(start, 0, end, 0);
        }
    }
}
