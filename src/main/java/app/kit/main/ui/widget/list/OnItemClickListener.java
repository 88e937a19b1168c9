package app.kit.main.ui.widget.list;

import android.view.View;

/**
 * Click on an item of a list the app builds itself (RecyclerView adapters).
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
