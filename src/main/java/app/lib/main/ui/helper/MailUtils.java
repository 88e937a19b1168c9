package app.lib.main.ui.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalterex.app.R;

/**
 * Starts the user's mail app with a new message to the given address.
 */
public class MailUtils {

    public static void sendEmail(Activity activity, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        try {
            activity.startActivity(Intent.createChooser(intent, address));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.comm_msg_uninstalled, Toast.LENGTH_SHORT).show();
        }
    }
}
