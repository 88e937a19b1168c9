/*
 * Bottom sheet listing items in a RecyclerView, drawing the entry at selectedIndex in the theme
 * colour, with an optional title above. Each row's holder remembers its position and reports a tap
 * to the SelectListener along with the dialog and the item list. The dialog stays open after a
 * selection, so the listener decides whether to dismiss it. Cancel closes the dialog and then
 * calls the dismiss listener if one is set.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.threads.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomSelectDialog extends BottomFragmentDialog {

    /**
     * This is the dialog's own list: addAll copies the caller's elements into it, so later changes
     * to the caller's list or array do not reach the adapter.
     */
    public List items = new ArrayList();
    /**
     * This is compared with each row position. A value such as -1, or one past the end, leaves no
     * row highlighted.
     */
    public int selectedIndex;
    public RecyclerView recyclerView;
    public SelectListener selectListener;
    public SelectDismissListener dismissListener;
    public TextView titleView;
    /**
     * The title is read only in initView, so setTitle must be called before the dialog is shown to
     * take effect. A null or blank title hides the title view.
     */
    public String title;


    public BottomSelectDialog() {
    }

    public BottomSelectDialog(BaseActivity activity, SelectListener listener, int selectedIndex, Object[] items) {
        this(activity, listener, selectedIndex, Arrays.asList(items));
    }

    public BottomSelectDialog(BaseActivity activity, SelectListener listener, int selectedIndex, List items) {
        super(activity, R.layout.dialog_bottom_select_layout);
        this.selectListener = listener;
        this.selectedIndex = selectedIndex;
        this.items.addAll(items);
    }

    @Override
    public void updateViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // A new adapter is made on every call, so calling updateViews again redraws all rows from
        // items and selectedIndex.
        recyclerView.setAdapter(new SelectAdapter());
    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.recycler_view);

        titleView = findView(R.id.tv_title);
        if (!StringUtils.isBlank(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Only this cancel path calls dismissListener; closing through the mask or the
                // back key does not.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface SelectListener {
        void onSelected(BottomSelectDialog dialog, List items, int position);
    }

    public interface SelectDismissListener {
        void onDismiss();
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Object item;
        /**
         * The position is stored at bind time and reported on click, because the holder is reused
         * for other positions as the list scrolls.
         */
        public int position;

        public SelectViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        public void bind(Object item, int position) {
            this.item = item;
            this.position = position;
            TextView textView = (TextView) itemView.findViewById(R.id.tv_name);
            textView.setText(item.toString());
            if (position == selectedIndex) {
                textView.setTextColor(activity.getResources().getColor(R.color.color_font_theme));
            } else {
                textView.setTextColor(activity.getResources().getColor(R.color.color_font_normal));
            }
        }

        @Override
        public void onClick(View v) {
            // selectListener is not checked for null here, so one must be supplied at
            // construction.
            selectListener.onSelected(BottomSelectDialog.this, items, position);
        }
    }

    public class SelectAdapter extends RecyclerView.Adapter<SelectViewHolder> {

        @Override
        public void onBindViewHolder(SelectViewHolder holder, int position) {
            holder.bind((String) items.get(position), position);
        }

        @Override
        public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_bottom_select_item, parent, false);
            return new SelectViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
