/*
 * Lists feedback issue types fetched from the MsgerService's FeedbackNao, sorted by IssueType's
 * own ordering, with one tappable row each. Tapping a row, or finding no types at all, replaces
 * this screen with AppFeedbackActivity and passes the chosen id, or 1, as the "type" extra.
 * initRecyclerView must run before loadIssueTypes, which sets the adapter on recyclerView.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.msger.model.IssueType;
import com.dalterex.app.core.modules.msger.model.IssueTypeList;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.widget.config.ConfigTableView;

import app.util.TextCheckUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * app feedback option activity.
 */
public class AppFeedbackOptionActivity extends AbsActionbarActivity {

    /**
     * Starts as an empty list from the constructor and is replaced by the fetched list only when
     * that list is non-empty.
     */
    private List<IssueType> issueTypes;
    private RecyclerView recyclerView;

    public AppFeedbackOptionActivity() {
        issueTypes = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_feedback_option);

        applyStatusBar(0,
            !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));

        initRecyclerView();
        loadIssueTypes();
    }

    /**
     * Finishing before starting the next screen means Back from the feedback form skips this list.
     */
    private void openFeedbackPage(int type) {
        finish();
        Intent intent = new Intent(this, AppFeedbackActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void loadIssueTypes() {
        MsgerService msgerService = DalterexSDK.getModule(MsgerService.class);

        // The fetch runs synchronously in onCreate. A null result or empty data falls through to
        // opening the form with type 1, so this screen is never shown.
        IssueTypeList issueList = msgerService.feedbackNao.getFeedbackTypes(false);
        if (issueList != null) {
            if (issueList.data != null && !issueList.data.isEmpty()) {
                this.issueTypes = issueList.data;
                Collections.sort(this.issueTypes);

                recyclerView.setAdapter(new IssueAdapter());
                return;
            }
        }
        openFeedbackPage(1);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public class IssueAdapter extends RecyclerView.Adapter<IssueViewHolder> {

        /**
         * Resolved once when the adapter is created, from the activity's dp_56 dimension, and
         * shared by every row.
         */
        private int itemHeight = getResources().getDimensionPixelSize(R.dimen.dp_56);

        @Override
        public IssueViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType
        ) {
            // Each row is built in code as a full-width ConfigTableView of fixed height with a
            // next-arrow icon, not inflated from a layout.
            ConfigTableView view = new ConfigTableView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            view.setBackgroundResource(R.drawable.row_selector_bg_radius0);
            view.setNextIcon(getDrawable(R.drawable.common_btn_next));
            return new IssueViewHolder(view);
        }

        @Override
        public void onBindViewHolder(IssueViewHolder holder, int position) {
            holder.bind(issueTypes.get(position), position);
        }

        @Override
        public int getItemCount() {
            return issueTypes.size();
        }
    }

    public class IssueViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

        IssueType issueType;

        public IssueViewHolder(ConfigTableView rowView) {
            super(rowView);
            rowView.setOnClickListener(this);
        }

        /**
         * Stores the bound item so that onClick reports the type currently shown after the holder
         * is recycled.
         */
        public void bind(IssueType item, int pos) {
            issueType = item;
            ((ConfigTableView) itemView).setName(item.des);
        }

        @Override
        public void onClick(View view) {
            // Narrows the type id with an int cast before passing it as the "type" extra.
            openFeedbackPage((int) issueType.id);
        }
    }
}
