/*
 * Bottom sheet that lists setting values in a RecyclerView and highlights the one at
 * selectedIndex. A tapped row's position goes to a SettingListener along with the dialog and the
 * item list. It has no title, and the highlight uses the color_front_highlight colour. The dialog
 * stays open after a selection; the listener receives it so it can close it. Cancel closes it and
 * then notifies the dismiss listener if one is set.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomSettingSelectDialog extends BottomFragmentDialog {

    /**
     * The constructor fills this list by copying its items, so the adapter works from a snapshot
     * of them.
     */
    public List items = new ArrayList();
    /**
     * This is matched against each bound position. Any value outside the list, such as -1,
     * highlights nothing.
     */
    public int selectedIndex;
    public RecyclerView recyclerView;
    public SettingListener selectListener;
    public SettingDismissListener dismissListener;

    public BottomSettingSelectDialog() {
    }

    public BottomSettingSelectDialog(BaseActivity activity, SettingListener listener, int selectedIndex, Object[] items) {
        this(activity, listener, selectedIndex, Arrays.asList(items));
    }

    public BottomSettingSelectDialog(BaseActivity activity, SettingListener listener, int selectedIndex, List items) {
        super(activity, R.layout.dialog_bottom_select_layout);
        this.selectListener = listener;
        this.selectedIndex = selectedIndex;
        this.items.addAll(items);
    }

    @Override
    public void updateViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Each call builds a fresh adapter, so changes to items or selectedIndex show only after
        // calling this again.
        recyclerView.setAdapter(new SettingAdapter());
    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.recycler_view);
        findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The dismiss listener is called only from the cancel button, not when the mask or
                // the back key closes the dialog.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public interface SettingListener {
        void onSelected(BottomSettingSelectDialog dialog, List items, int position);
    }

    public interface SettingDismissListener {
        void onDismiss();
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Object item;
        /**
         * The position is kept per bind because recycled holders show different rows; onClick
         * reports this stored value.
         */
        public int position;

        public SettingViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        public void bind(Object item, int position) {
            this.item = item;
            this.position = position;
            TextView textView = (TextView) itemView.findViewById(R.id.tv_name);
            // Each row shows the item's toString text.
            textView.setText(item.toString());
            if (position == selectedIndex) {
                textView.setTextColor(activity.getResources().getColor(R.color.color_front_highlight));
            } else {
                textView.setTextColor(activity.getResources().getColor(R.color.color_font_normal));
            }
        }

        @Override
        public void onClick(View v) {
            selectListener.onSelected(BottomSettingSelectDialog.this, items, position);
        }
    }

    public class SettingAdapter extends RecyclerView.Adapter<SettingViewHolder> {

        @Override
        public void onBindViewHolder(SettingViewHolder holder, int position) {
            holder.bind((String) items.get(position), position);
        }

        @Override
        public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_bottom_select_item, parent, false);
            return new SettingViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
