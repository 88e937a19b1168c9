package com.dalterex.app.ui.widget.gridview.StickyGrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.kit.core.ui.widget.grid.sticky.StickyHeaderProvider;

/**
 * A grid whose items are grouped under section headers. An adapter that is a
 * StickyHeaderProvider is laid out as: a header row (the header in the first column, the rest
 * empty), then that section's items, the last row padded with empty cells. Clicking a header
 * reports its index (0 for the first header).
 */
public class StickyGridHeadersGridView extends GridView {

    public interface OnHeaderClickListener {
        void onHeaderClick(AdapterView<?> parent, View view, long id);
    }

    private OnHeaderClickListener headerClickListener;
    private SectionedAdapter sectioned;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (sectioned != null) {
            sectioned.release();
            sectioned = null;
        }
        if (adapter instanceof StickyHeaderProvider) {
            sectioned = new SectionedAdapter(adapter);
            super.setAdapter(sectioned);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        if (sectioned != null) {
            sectioned.rebuild();
        }
    }

    /**
     * With sections, position is an item position of the wrapped adapter; the grid scrolls to the
     * header row above it.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        if (sectioned != null) {
            int cell = sectioned.cells.indexOf(position);
            if (cell >= 0) {
                position = Math.max(0, cell - cell % columns() - columns());
            }
        }
        super.smoothScrollToPosition(position);
    }

    int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /**
     * An empty cell as tall as the first cell of its row: the grid puts the next row below the
     * last cell of a row, so a filler of no height laid the next row over a header or over a
     * section's last items.
     */
    private static class FillerView extends View {
        View rowFirst;

        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), rowFirst == null ? 0 : rowFirst.getMeasuredHeight());
        }
    }

    /**
     * Cell kinds: item (value >= 0, the wrapped position), header (-1 - first item position of the
     * section), filler (Integer.MIN_VALUE).
     */
    private class SectionedAdapter extends BaseAdapter {
        private static final int FILLER = Integer.MIN_VALUE;
        final ListAdapter inner;
        final List<Integer> cells = new ArrayList<>();
        final List<Integer> headerIndex = new ArrayList<>();
        /** The first cell of the row the grid is making. */
        View rowFirst;
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        SectionedAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
            build();
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        private void build() {
            cells.clear();
            headerIndex.clear();
            StickyHeaderProvider provider = (StickyHeaderProvider) inner;
            int cols = columns();
            int count = inner.getCount();
            long current = 0;
            int headers = 0;
            for (int i = 0; i < count; i++) {
                long id = provider.getHeaderId(i);
                if (i == 0 || id != current) {
                    while (cells.size() % cols != 0) {
                        cells.add(FILLER);
                        headerIndex.add(-1);
                    }
                    cells.add(-1 - i);
                    headerIndex.add(headers++);
                    for (int c = 1; c < cols; c++) {
                        cells.add(FILLER);
                        headerIndex.add(-1);
                    }
                    current = id;
                }
                cells.add(i);
                headerIndex.add(-1);
            }
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int c = cells.get(position);
            return c >= 0 ? inner.getItem(c) : null;
        }

        @Override
        public long getItemId(int position) {
            int c = cells.get(position);
            return c >= 0 ? inner.getItemId(c) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int c = cells.get(position);
            if (c == FILLER) return inner.getViewTypeCount();
            if (c < 0) return inner.getViewTypeCount() + 1;
            return inner.getItemViewType(c);
        }

        @Override
        public boolean isEnabled(int position) {
            return cells.get(position) >= 0 && inner.isEnabled(cells.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int c = cells.get(position);
            if (c == FILLER) {
                // the grid makes a row's cells left to right, so the row's first is made and measured
                FillerView filler = convertView != null ? (FillerView) convertView : new FillerView(parent.getContext());
                filler.rowFirst = rowFirst;
                return filler;
            }
            if (c < 0) {
                final int index = headerIndex.get(position);
                FrameLayout holder = convertView instanceof FrameLayout ? (FrameLayout) convertView
                        : new FrameLayout(parent.getContext());
                View old = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
                View header = ((StickyHeaderProvider) inner).getHeaderView(-1 - c, old, holder);
                if (header != old) {
                    holder.removeAllViews();
                    holder.addView(header);
                }
                holder.setOnClickListener(v -> {
                    if (headerClickListener != null) {
                        headerClickListener.onHeaderClick(StickyGridHeadersGridView.this, v, index);
                    }
                });
                return rowFirst = holder;
            }
            View item = inner.getView(c, convertView, parent);
            if (position % columns() == 0) {
                rowFirst = item;
            }
            return item;
        }
    }
}
