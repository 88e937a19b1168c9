/*
 * A Converter that ignores its input, raises the static CameraTabFragment.isGotoDiscover flag,
 * shows the discover dialog for the holder's owner activity and always returns null.
 */
package app.camera.task;

import com.dalterex.app.ui.activity.fragment.CameraTabFragment;

import app.threads.Converter;
import app.ui.dialog.DialogHelper;

public class DiscoverRedirectTask implements Converter {
    public final CameraTabFragment.FragmentHolder fragmentHolder;

    public DiscoverRedirectTask(CameraTabFragment.FragmentHolder fragmentHolder) {
        this.fragmentHolder=fragmentHolder;
    }

    @Override
    public Object convert(Object input) {
        // The flag is raised before the dialog is shown, so code reading it during the dialog
        // already sees true.
        CameraTabFragment.isGotoDiscover=true;
        DialogHelper.showDiscoverDialog(CameraTabFragment.getActivityForState(fragmentHolder.owner));
        return null;
    }

}
