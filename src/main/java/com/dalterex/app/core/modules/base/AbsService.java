/*
 * Base for SDK services, with a fixed start-up order driven by preInit. It registers with
 * EventBus, runs init on the calling thread, then runs initDelay and initInnerDelay on a named
 * background thread. isInited starts false and turns true once initDelay returns, which is what
 * DalterexSDK.getModule waits for. Teardown goes through the private destroy, which ends in
 * onDestroy.
 */
package com.dalterex.app.core.modules.base;

import android.content.Context;

import androidx.annotation.WorkerThread;

import app.threads.Logger;
import app.threads.NamedRunnable;

import org.greenrobot.eventbus.EventBus;

public abstract class AbsService{

    public final String TAG = getClass().getSimpleName();

    public boolean isInited;
    public final Context context;

    public AbsService(Context context) {
        this.context = context;
    }

	/**
	 * Private, so DalterexSDK.destroy reaches it only by reflection; a failed unregister is
	 * ignored so that onDestroy still runs.
	 */
	private void destroy(){
        try {
            EventBus.getDefault().unregister(this);
        }catch(Exception e){

        }
	    onDestroy();
	}
	
	public abstract void onDestroy();

    public abstract void init();

    @WorkerThread
    public abstract void initDelay();

    @WorkerThread
    public void initInnerDelay() {
    }

    public boolean isInited(){
	    return isInited;
    }

    public void preInit(){
        isInited = false;
        try {
            // EventBus throws for a class with no @Subscribe methods; that case is logged and
            // start-up continues.
            EventBus.getDefault().register(this);
        }catch(Exception e){
            Logger.i(TAG, "this service without subscribe EventBus,e.msg:" + e.getMessage());
        }

        init();
        Logger.i(TAG, "init done.");

        // initDelay and initInnerDelay run on a background thread. isInited turns true right after
        // initDelay, so DalterexSDK.getModule callers stop waiting before initInnerDelay finishes.
        new NamedRunnable("sdk_asyn_init: " + getClass().getSimpleName()) {

            @Override
            public void onEnd() {
                isInited = true;
            }

            @Override
            public void vrun() {
                initDelay();
                Logger.i(TAG, "initDelay done.");
                isInited = true;

                initInnerDelay();
                Logger.i(TAG, "initInnerDelay done.");
            }
        }.start();

    }

}
