/*
 * Keeps a newest-first list of live activities and passes each lifecycle event on to every
 * registered extra callback. Activities are added on create and removed on destroy while holding a
 * lock on the list itself, and finishAll and isEmpty take the same lock. Each forwarded callback
 * runs in its own try block, so a Throwable from one is logged and the remaining callbacks still
 * get the event.
 */
package app.activity.stack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.threads.Logger;

import java.util.ArrayList;

public class ActivityListManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Newest first because onActivityCreated inserts at index 0; every access here synchronizes on
     * this list object.
     */
    public ArrayList<Activity> activities = new ArrayList<Activity>();
    /**
     * Listeners that get each event after this class has updated its own list; iterated without a
     * lock.
     */
    public ArrayList<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<Application.ActivityLifecycleCallbacks>();

    /**
     * Only asks each tracked activity to finish while holding the lock; entries leave the list
     * later through onActivityDestroyed.
     */
    public void finishAll() {
        synchronized (activities) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    public boolean isEmpty() {
        synchronized (activities) {
            return activities.isEmpty();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            // Inserting at index 0 puts the latest activity first: creating A and then B leaves
            // [B, A].
            activities.add(0, activity);
        }
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                callback.onActivityCreated(activity, savedInstanceState);
            } catch (Throwable throwable) {
                // Catching Throwable stops one failing listener from cutting off the rest.
                Logger.error("ActivityListMgr", throwable);
            }

        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                callback.onActivityStarted(activity);
            } catch (Throwable throwable) {
                Logger.error("ActivityListMgr", throwable);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                callback.onActivityResumed(activity);
            } catch (Throwable throwable) {
                Logger.error("ActivityListMgr", throwable);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                callback.onActivityPaused(activity);
            } catch (Throwable throwable) {
                Logger.error("ActivityListMgr", throwable);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                callback.onActivityStopped(activity);
            } catch (Throwable throwable) {
                Logger.error("ActivityListMgr", throwable);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                callback.onActivitySaveInstanceState(activity, outState);
            } catch (Throwable throwable) {
                Logger.error("ActivityListMgr", throwable);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            // Removes the first equal entry; an activity that was never added leaves the list
            // unchanged.
            activities.remove(activity);
        }
        // The list is updated before listeners run, so a listener calling isEmpty already sees
        // this activity gone.
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                callback.onActivityDestroyed(activity);
            } catch (Throwable throwable) {
                Logger.error("ActivityListMgr", throwable);
            }
        }
    }
}
