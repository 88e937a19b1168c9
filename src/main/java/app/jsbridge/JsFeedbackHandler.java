/*
 * Launches a screen in answer to a bridge request. When params "viewid" is 1, it opens
 * AppFeedbackOptionActivity with params "type" as an extra. Any other value, including a missing
 * key read as 0, opens nothing, and the method always returns null.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalterex.app.ui.activity.AppFeedbackOptionActivity;

public class JsFeedbackHandler {

    public String openFeedback(Context context, JsRequestData reqData) {
        Intent intent = null;
        int id = reqData.params.optInt("viewid");
        if (id == 1) {
            int type = reqData.params.optInt("type");
            intent = new Intent(context, AppFeedbackOptionActivity.class);
            intent.putExtra("type", type);
        }

        if (intent != null) {
            // A context that is not an Activity has no task to join, so starting an activity from
            // it needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        return null;
    }

}
