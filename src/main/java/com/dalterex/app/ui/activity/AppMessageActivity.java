package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.msger.model.Message;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Me tab's message list: the messages the message service keeps, newest first. A message
 * with a link opens it in the web screen; opening a message marks it read.
 */
public class AppMessageActivity extends BaseActivity {

    public final List<Message> messages = new ArrayList<>();
    public ListView listView;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.message_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        emptyText = new TextView(this);
        emptyText.setText(R.string.string_empty_data);
        emptyText.setPadding(pad, pad, pad, pad);
        root.addView(emptyText);
        listView = new ListView(this);
        listView.setId(R.id.recycler_view);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        MsgerService msger = DalterexSDK.getModule(MsgerService.class);
        if (msger != null && msger.msgDao != null) {
            List<Message> all = msger.msgDao.findAll();
            if (all != null) {
                messages.addAll(all);
            }
        }
        messages.sort((a, b) -> Long.compare(b.time, a.time));
        emptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<Message>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Message m = getItem(position);
                TextView t1 = view.findViewById(android.R.id.text1);
                TextView t2 = view.findViewById(android.R.id.text2);
                t1.setText(m.title);
                t1.setAlpha(m.unread ? 1f : 0.6f);
                t2.setText(DateFormat.getDateTimeInstance().format(new Date(m.time))
                        + (TextUtils.isEmpty(m.des) ? "" : "\n" + m.des));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMessage(messages.get(position));
            }
        });
    }

    public void openMessage(Message message) {
        if (message.unread) {
            message.unread = false;
            MsgerService msger = DalterexSDK.getModule(MsgerService.class);
            if (msger != null && msger.msgDao != null) {
                msger.msgDao.save(message);
            }
            ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(message.link)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", message.title);
            intent.putExtra("web_url", message.link);
            startActivity(intent);
        }
    }
}
