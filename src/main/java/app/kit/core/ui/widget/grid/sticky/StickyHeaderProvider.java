package app.kit.core.ui.widget.grid.sticky;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose items fall into sections: items with the same header id in a row share one
 * header, made by getHeaderView from the section's first item position.
 */
public interface StickyHeaderProvider {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
