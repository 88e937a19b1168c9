/*
 * Tracks open BaseActivity screens, newest first, so the app can close them all at once. Screens
 * join through addActivity and leave through removeActivity, and finishAll closes each listed
 * screen, empties the list, then drops an open camera connection.
 */
package app.startup;

import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.camera.device.control.ICatchManager;
import app.threads.Logger;

import java.util.LinkedList;

public class ActivityStack {
	public LinkedList<BaseActivity> activities = new LinkedList<BaseActivity>();
	public static ActivityStack instance;

	public static ActivityStack getInstance() {
		if (instance == null)
			instance = new ActivityStack();

		return instance;
	}

	public void addActivity(BaseActivity activity) {
		if (!activities.contains(activity)) {
			// The newest screen goes to the head, so finishAll closes screens newest to oldest; an
			// activity already in the list is ignored.
			activities.addFirst(activity);
			Logger.debug("ExitApp", "activityList size="+activities.size()+", add activity="+activity.getClass().getSimpleName());
		}
	}
	
	public void finishAll(){
		Logger.verbose("ExitApp", "start finsh activity");
		if (activities != null && !activities.isEmpty()) {
			for (BaseActivity activity : activities) {
                Logger.info("ExitApp", "finishAllActivity [start]:"+activity.getClass().getSimpleName());
                activity.closeActivity();
                Logger.info("ExitApp", "finishAllActivity [end]:"+activity.getClass().getSimpleName());
            }
			activities.clear();
		}
        // Runs even when the list was empty, so the camera link is checked on every call.
        if (ICatchManager.getInstance().isConnected()) {
            ICatchManager.getInstance().destroy(true);
        }
	}

	public void removeActivity(BaseActivity activity) {
		activities.remove(activity);
		Logger.debug("ExitApp", "activityList size="+activities.size()+", remove activity="+activity.getClass().getSimpleName());
	}
}
