package app.permission.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions through a view-less fragment added to the caller's fragment manager,
 * and reports the result to a {@link PermissionCallback}.
 */
public class PermissionRequester {
    private static final String TAG = "PermissionRequester";

    private final FragmentManager fragmentManager;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequester(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static PermissionRequester with(FragmentActivity activity) {
        return new PermissionRequester(activity.getSupportFragmentManager());
    }

    public static PermissionRequester with(Fragment fragment) {
        return new PermissionRequester(fragment.getChildFragmentManager());
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean allGranted(Context context, String[] permissions) {
        return allGranted(context, Arrays.asList(permissions));
    }

    public static boolean allGranted(Context context, List<String> permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) return false;
        }
        return true;
    }

    public PermissionRequester addPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    public PermissionRequester addPermissionGroups(String[] group) {
        permissions.addAll(Arrays.asList(group));
        return this;
    }

    public PermissionRequester addPermissions(List<String> list) {
        permissions.addAll(list);
        return this;
    }

    public void request(PermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated by the system without its request: nothing to report to
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            boolean all = grantResults.length == permissions.length;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) all = false;
            }
            callback.onResult(Arrays.asList(permissions), all);
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
