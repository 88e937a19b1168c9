package app.permission.request;

import java.util.List;

public interface PermissionCallback {
    /**
     * @param permissions the permissions asked for
     * @param allGranted  true when every one of them is granted
     */
    void onResult(List<String> permissions, boolean allGranted);
}
