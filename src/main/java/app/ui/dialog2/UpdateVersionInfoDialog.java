/*
 * Dialog that lists versions as HTML text, each as a heading line followed by its description. The
 * constructor inflates the layout and binds the data immediately. The confirm action and the
 * cancel button's visibility are therefore set afterwards through the public setters. Cancel
 * dismisses the dialog and sets UpdateHandler's static manual-cancel flag, and the back key is
 * always consumed.
 */
package app.ui.dialog2;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.update.model.Version;

import app.ui.update.UpdateHandler;

import java.util.List;

/**
 * 新版本信息弹窗
 */
public class UpdateVersionInfoDialog extends DefaultDialog{

    public final static String TAG = "UpdateVersionInfoDialog";
    public List<Version> versions;
    public TextView titleText;
    public TextView contentText;
    public Context context2;
    public TextView confirmButton;
    public TextView cancelButton;
    public View contentView2;

    public UpdateVersionInfoDialog(Context context, List<Version> versions) {
        super(context, R.style.widget_dialog_style,  TAG);

        context2 = context;
        this.versions = versions;
        setCanceledOnTouchOutside(false);
        initViews();
        bindData();
    }

    public final void bindData() {
        titleText.setText(context2.getString(R.string.update_title_version_info));
        contentText.setText(Html.fromHtml(buildVersionHtml(versions)));
        // Lets a long version list scroll inside the text view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancelButton.setOnClickListener(v -> {
            this.dismiss();
            UpdateHandler.isCancelByManual = true;
        });
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                return true;
            else
                return false;
        });
    }

    public final void initViews() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin comes from a dimension resource and is passed in LinearLayout params.
        layoutParams.bottomMargin = context2.getResources().getDimensionPixelSize(R.dimen.dp_96);
        contentView2 = View.inflate(context2, R.layout.dialog_update_versioninfo_layout, null);
        setContentView(contentView2, layoutParams);
        titleText = (TextView) findViewById(R.id.des_title);
        contentText = (TextView) findViewById(R.id.dialog_content);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);

    }

    public final String buildVersionHtml(List<Version> versions) {
        final StringBuilder versionString = new StringBuilder();
        String color = this.getContext().getString(R.color.color_font_normal);
        for (Version version : versions) {
            versionString.append("<font color='").append(color).append("' size='14px'\"> ");
            // The part of model after a @@ separator is put before the version, unless the version
            // already starts with it. Example: model A@@X2 with version 1.0 gives X2 1.0, while
            // version X2-1.0 stays as is. A model without @@ shows only the version.
            if (version.model.split("@@").length >1)  {
                String model = version.model.split("@@")[1];
                if (version.version.startsWith(model)) {
                    versionString.append(version.version);
                } else {
                    versionString.append(version.model.split("@@")[1]).append(" ").append(version.version);
                }
            } else {
                versionString.append(version.version);
            }
            versionString.append("</font>").append("<br>");
            versionString.append("<font color='").append(color).append("' size='14px'\"> ");
            // Newlines become <br> because HTML rendering collapses raw line breaks into spaces.
            versionString.append(version.getShowDesc().replace("\n", "<br>")).append("</font>").append("<br>");
        }
        return versionString.toString();
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE :  View.GONE);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
