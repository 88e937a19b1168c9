package lib.kit.app.ui.widget.drag;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Adapter of a grid whose items can be dragged after a long press: it says which items may be
 * dragged and follows the drag (start, each touch position, end).
 */
public interface DragAdapter extends ListAdapter {

    boolean isDraggable(int position);

    void startDrag(View view);

    void dragTo(int x, int y);

    void stopDrag(View view);
}
