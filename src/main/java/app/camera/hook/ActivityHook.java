/*
 * Declares four callbacks, each receiving the BaseActivity, named for the create, resume, pause
 * and destroy stages.
 */
package app.camera.hook;

import com.dalterex.app.ui.activity.abs.BaseActivity;

public interface ActivityHook {
    public void onCreate(BaseActivity activity);
    public void onResume(BaseActivity activity);
    public void onPause(BaseActivity activity);
    public void onDestroy(BaseActivity activity);
}
