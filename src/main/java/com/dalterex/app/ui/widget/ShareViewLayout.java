/*
 * Bottom share menu: a horizontal RecyclerView of share targets from the ShareUtils singleton,
 * chosen by shareType, with a "more" entry appended, plus a cancel button. A tap asks
 * ShareInfoListener for what to share at that moment. The "more" entry swaps in the full target
 * list and refreshes; any other entry clicks cancel and then shares. setShareInfoListenser must be
 * called before any tap, since the tap handler calls the listener without a null check.
 */
package com.dalterex.app.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.ShareUtils;
import app.kit.main.ui.widget.list.OnItemClickListener;

import com.dalterex.app.R;

import java.util.ArrayList;
import java.util.List;

public class ShareViewLayout extends LinearLayout {
    public Context context;
    public TextView cancelButton;
    public OnItemClickListener itemListener;
    public List<ShareUtils.ShareItem> shareItems;
    public RecyclerView recyclerView;
    public int shareType = ShareUtils.SHARE_TYPE_IMG;
    public boolean initialized = false;
    public ShareInfoListener shareInfoListener;
    public ShareAdapter adapter;

    public ShareViewLayout(Context context, int shareType){
        super(context);
        init(context, shareType);
    }

    public ShareViewLayout(Context context, AttributeSet attrs, int shareType) {
        super(context, attrs);
        init(context, shareType);
    }

    /**
     * The initialized flag makes repeat calls do nothing, so the first call fixes the items, views
     * and shareType.
     */
    public final synchronized void init(Context context, int shareType){
        if (initialized){
            return;
        }
        this.shareType = shareType;
        initialized = true;
        this.context = context;
        shareItems = new ArrayList<>();
        shareItems.addAll(shareType == ShareUtils.SHARE_TYPE_IMG ? ShareUtils.getInstance().getImageShareItems() :
                ShareUtils.getInstance().getOtherShareItems());
        // Later this entry is recognised only by iconRes, so any target using the same icon would
        // also act as "more".
        ShareUtils.ShareItem moreItem = new ShareUtils.ShareItem();
        moreItem.name = context.getString(R.string.share_text_more);
        moreItem.iconRes = R.drawable.share_icon_more;
        moreItem.icon = context.getDrawable(R.drawable.share_icon_more);
        shareItems.add(moreItem);
        // Inflates with this layout as root, so the menu views become children of this
        // LinearLayout.
        View v = inflate(context, R.layout.album_share_bottom_menu_layout, this);
        recyclerView = v.findViewById(R.id.share_type_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShareAdapter();
        recyclerView.setAdapter(adapter);
        cancelButton = v.findViewById(R.id.share_cancel_btn);
        itemListener = (view, position) -> {
            ShareInfo shareInfo = shareInfoListener.getShareInfo();
            // A null ShareInfo ends the tap with nothing shared and the menu left open.
            if (shareInfo == null){
                return;
            }
            ShareUtils.ShareItem item = shareItems.get(position);
            if (item.iconRes == R.drawable.share_icon_more){
               // shareItems now refers to the ShareUtils list itself. The adapter reads this field
               // on every call, so notifyDataSetChanged shows the longer list.
               shareItems = shareType == ShareUtils.SHARE_TYPE_IMG ?
                       ShareUtils.getInstance().allImageShareItems : ShareUtils.getInstance().allOtherShareItems;
               adapter.notifyDataSetChanged();
            } else {
                // Runs the listener installed by setCancelOnClickListener before sharing starts.
                cancelButton.performClick();
                // Exactly one URI goes to shareSingle as a path string; zero or several go to
                // shareMultiple as the whole list.
                if (shareInfo.uris.size() == 1) {
                    ShareUtils.getInstance().shareSingle(item, shareInfo.shareType, shareInfo.uris.get(0).getPath(),
                            shareInfo.title);
                } else {
                    ShareUtils.getInstance().shareMultiple(item, shareInfo.shareType, shareInfo.uris, shareInfo.title);
                }
            }
        };
    }

    public void setCancelOnClickListener(View.OnClickListener onClickListener){
        cancelButton.setOnClickListener(onClickListener);
    }

    public final class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView icon;
        public TextView text;

        public ShareViewHolder(View v){
            super(v);
            icon = v.findViewById(R.id.share_type_icon);
            text = v.findViewById(R.id.share_type_text);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemListener != null){
                // The position is taken at tap time, so it indexes whichever list shareItems holds
                // then.
                itemListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public final class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder>{

        public ShareAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull ShareViewHolder shareViewHolder, int i) {
            ShareUtils.ShareItem item = shareItems.get(i);
            shareViewHolder.icon.setImageDrawable(item.icon);
            shareViewHolder.text.setText(item.name);
        }

        @NonNull
        @Override
        public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
           View v = LayoutInflater.from(viewGroup.getContext())
                   .inflate(R.layout.sharetype_list_item, viewGroup, false);
            return new ShareViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return shareItems.size();
        }
    }

    public static class ShareInfo{
        public ArrayList<Uri> uris;
        public int shareType;
        public String title;

        public ShareInfo(ArrayList<Uri> uris, int shareType, String title){
            this.uris = uris;
            this.shareType = shareType;
            this.title = title;
        }

        /**
         * Wraps the single URI in a new one-element list so the tap handler treats both forms
         * alike.
         */
        public ShareInfo(Uri uri, int shareType, String title){
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(uri);
            this.uris = uris;
            this.shareType = shareType;
            this.title = title;
        }
    }

    /**
     * Queried on each tap rather than once, so the shared content can change while the menu is
     * open.
     */
    public interface ShareInfoListener{
        ShareInfo getShareInfo();
    }

    public void setShareInfoListenser(ShareInfoListener listener){
        this.shareInfoListener = listener;
    }
}
