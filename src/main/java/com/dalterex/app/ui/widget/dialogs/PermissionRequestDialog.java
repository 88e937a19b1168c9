package com.dalterex.app.ui.widget.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalterex.app.R;

import java.util.ArrayList;
import java.util.List;

import app.threads.Converter;

/**
 * Explains the permissions the app is about to ask for (one row each: icon and name) before the
 * system asks; "Next" runs the callback, which makes the system request.
 */
public class PermissionRequestDialog extends AbsDialogFragment {

    /**
     * One permission to explain: its label and icon resources and the manifest permission.
     */
    public static class PermissionItem {
        public final int labelRes;
        public final int iconRes;
        public final String permission;

        public PermissionItem(int labelRes, int iconRes, String permission) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
            this.permission = permission;
        }
    }

    public Activity activity;
    public Converter callback;
    public final List<PermissionItem> permissions = new ArrayList<>();
    public LinearLayout listLayout;

    public PermissionRequestDialog() {
    }

    public PermissionRequestDialog(Activity activity, Converter callback) {
        this.activity = activity;
        this.callback = callback;
        setCancelable(false);
    }

    public void setPermissions(List<PermissionItem> items) {
        permissions.clear();
        permissions.addAll(items);
        fillList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Activity ctx = getActivity();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);

        TextView msg = new TextView(ctx);
        msg.setText(getString(R.string.permission_req_msg, getString(R.string.app_name)));
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(msg);

        listLayout = new LinearLayout(ctx);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(listLayout);
        fillList();

        TextView next = new TextView(ctx);
        next.setId(R.id.tv_confirm);
        next.setText(R.string.comm_btn_next_step);
        next.setGravity(Gravity.CENTER);
        next.setPadding(pad, pad / 2, pad, pad / 2);
        next.setTextColor(getResources().getColor(R.color.color_theme));
        next.setOnClickListener(v -> {
            if (callback != null) {
                callback.convert(null);
            }
        });
        root.addView(next, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public final void fillList() {
        if (listLayout == null) {
            return;
        }
        listLayout.removeAllViews();
        for (PermissionItem item : permissions) {
            TextView row = new TextView(listLayout.getContext());
            row.setText(item.labelRes);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            row.setCompoundDrawablePadding(dp(12));
            row.setPadding(0, dp(8), 0, dp(8));
            listLayout.addView(row);
        }
    }

    public final int dp(int value) {
        Activity ctx = activity != null ? activity : getActivity();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                ctx.getResources().getDisplayMetrics());
    }
}
