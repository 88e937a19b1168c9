package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.threads.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shares local files with other apps through share intents. Files are handed out as content uris
 * of the app's FileProvider ("com.dalterex.kycam2.provider", the authority the manifest and the
 * app's other callers name, unless an authority is given).
 */
public class ShareUtils {
    public static final String TAG = "ShareUtils";

    public static final int SHARE_TYPE_IMG = 1;
    public static final int SHARE_TYPE_VIDEO = 2;
    public static final int SHARE_TYPE_AUDIO = 3;

    /**
     * Apps listed first, in this order, before the user asks for "more".
     */
    private static final List<String> PREFERRED_PACKAGES = Arrays.asList(
            "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo", "com.ss.android.ugc.aweme",
            "com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.twitter.android");

    /**
     * One share target (an activity that accepts ACTION_SEND). The UI sets icon, iconRes or
     * iconResId and label or name on its own "more" entry.
     */
    public static class ShareItem {
        public Drawable icon;
        public int iconRes;
        public int iconResId;
        public String label;
        public String name;
        public String packageName;
        public String className;
    }

    private static volatile ShareUtils instance;

    public Context context;
    public String authority;
    public List<ShareItem> allImageShareItems = new ArrayList<>();
    public List<ShareItem> allOtherShareItems = new ArrayList<>();

    public static ShareUtils getInstance() {
        if (instance == null) {
            synchronized (ShareUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context and lists the installed share targets for images and videos.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.authority = "com.dalterex.kycam2.provider";
        allImageShareItems = queryItems("image/*");
        allOtherShareItems = queryItems("video/*");
    }

    public List<ShareItem> getImageShareItems() {
        return preferred(allImageShareItems);
    }

    public List<ShareItem> getOtherShareItems() {
        return preferred(allOtherShareItems);
    }

    /**
     * Targets offered for a video.
     */
    public List<ShareItem> getItems() {
        return getOtherShareItems();
    }

    // ---- chooser ----

    public void share(Activity activity, String path, int type) {
        share(activity, authority, path, type);
    }

    public void share(Activity activity, String authority, String path, int type) {
        try {
            Intent intent = buildSend(activity, authority, path, type, null);
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            Logger.error(TAG, "share " + path + " failed", e);
        }
    }

    public void shareFile(Context context, String path, int type) {
        try {
            Intent intent = buildSend(context, authority, path, type, null);
            Intent chooser = Intent.createChooser(intent, null);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (Exception e) {
            Logger.error(TAG, "share " + path + " failed", e);
        }
    }

    public void shareMore(Activity activity, String path, int type) {
        share(activity, authority, path, type);
    }

    // ---- one target ----

    /**
     * Sends the file to the item's app, with text as the accompanying message.
     */
    public void shareItem(ShareItem item, int type, String path, String text) {
        try {
            Intent intent = buildSend(context, authority, path, type, text);
            intent.setClassName(item.packageName, item.className);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "share " + path + " to " + item.packageName + " failed", e);
        }
    }

    public void shareSingle(ShareItem item, int type, String path, String title) {
        shareItem(item, type, path, title);
    }

    /**
     * Sends several files (file:// uris) to the item's app.
     */
    public void shareMultiple(ShareItem item, int type, List<Uri> uris, String title) {
        try {
            ArrayList<Uri> contentUris = new ArrayList<>();
            for (Uri uri : uris) {
                contentUris.add(FileProvider.getUriForFile(context, authority, new File(uri.getPath())));
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType(mimeType(type));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentUris);
            if (title != null && title.length() > 0) {
                intent.putExtra(Intent.EXTRA_TEXT, title);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(item.packageName, item.className);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "share " + uris.size() + " files to " + item.packageName + " failed", e);
        }
    }

    // ---- helpers ----

    private static String mimeType(int type) {
        switch (type) {
            case SHARE_TYPE_IMG:
                return "image/*";
            case SHARE_TYPE_AUDIO:
                return "audio/*";
            default:
                return "video/*";
        }
    }

    private static Intent buildSend(Context context, String authority, String path, int type, String text) {
        Uri uri = FileProvider.getUriForFile(context, authority, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(type));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null && text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private List<ShareItem> queryItems(String mimeType) {
        List<ShareItem> items = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            ShareItem item = new ShareItem();
            item.packageName = info.activityInfo.packageName;
            item.className = info.activityInfo.name;
            item.label = String.valueOf(info.loadLabel(pm));
            item.name = item.label;
            // iconRes/iconResId stay 0: the UI marks only its own "more" entry with them.
            item.icon = info.loadIcon(pm);
            items.add(item);
        }
        return items;
    }

    private static List<ShareItem> preferred(List<ShareItem> all) {
        List<ShareItem> items = new ArrayList<>();
        for (String pkg : PREFERRED_PACKAGES) {
            for (ShareItem item : all) {
                if (pkg.equals(item.packageName)) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
