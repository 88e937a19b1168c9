package shared.kit.app.ui.custom.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * Picks one value of a camera option (resolution, loop length, timer, ...): the option's name
 * over its values, the current one checked. Picking one reports the value and its index.
 */
public class OptionDialog extends Dialog {

    public interface OnValueSelectedListener {
        void onSelected(String value, int index);
    }

    public JSONArray values;
    public int selectedIndex = -1;
    public CharSequence title = "";
    public OnValueSelectedListener listener;

    public OptionDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setValues(JSONArray values) {
        this.values = values;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title == null ? "" : title;
    }

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                ctx.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView titleView = new TextView(ctx);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);
        LinearLayout list = new LinearLayout(ctx);
        list.setOrientation(LinearLayout.VERTICAL);
        int count = values == null ? 0 : values.length();
        for (int i = 0; i < count; i++) {
            final int index = i;
            final String value = values.optString(i);
            TextView row = new TextView(ctx);
            row.setText((i == selectedIndex ? "\u2713 " : "   ") + value);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setSelected(i == selectedIndex);
            row.setOnClickListener(v -> {
                selectedIndex = index;
                if (listener != null) {
                    listener.onSelected(value, index);
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(list);
        root.addView(scroll);
        setContentView(root);
    }
}
