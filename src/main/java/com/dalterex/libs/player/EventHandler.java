/*
 * Fans media player event codes out to a list of Android Handlers that have registered for them.
 * Callers register with addHandler and leave with removeHandler or clearHanlder. callback wraps
 * the event code and its Bundle in a new Message for each registered handler. A shared instance
 * comes from getInstance, but the public constructor also allows separate ones. After dispatch, an
 * error event can also switch off the global soft-decode flag in PlayerConfig.
 */
package com.dalterex.libs.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.player2.PlayerConfig;
import app.threads.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 事件实现类
public class EventHandler
{

    public static final String TAG = "EventHandler";

    /**
     * Bundle param key
     */
    public static final String PARAM_KEY_1 = "PARAM_KEY_1";
    
    public static final String REVIEW_MP_ERR_KEY = "err_type";
    
    /*预览播放失败的原因*/
    public static final int PREVIEW_MP_UNSUPPORT = 0;
    public static final int PREVIEW_MP_RTSP_ERROR = 1;
    public static final int PREVIEW_MP_HW_DECODE_ERROR = 2;
    public static final int PREVIEW_MP_UNKNOWN = 3;

    public static final int PLAYBACK_MP_UNKNOWN = 4;
    

    // events
    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerStopped = 0x106;
    public static final int MediaPlayerEndReached = 0x109;
    public static final int MediaPlayerEncounteredError = 0x10A;
    public static final int MediaPlayerPositionChanged = 0x10C;
    public static final int MediaPlayerDecodeSlow = 0x113;

    public static final int MediaPlayerBuffering = 0x103;
    public static final int MediaPlayerVout = 0x112;
    public static final int MediaSetDataSource = 0x114;
    
    public static final int MediaPlaySingleEnd = 0x1002;
    public static final int MediaPlayUnsupport = 0x1001;

    public static final int MediaListItemAdded = 0x200;
    public static final int MediaListItemDeleted = 0x202;
    public static final int MediaPlayerBufferingDone = 0x203;

    /**
     * Wrapped in a synchronized list so each single add, remove or contains call from different
     * threads runs atomically.
     */
    public List<Handler> mEventHandler;

    public static EventHandler mInstance;

    /**
     * Builds the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static EventHandler getInstance() {
        if (mInstance == null) {
            mInstance = new EventHandler();
        }
        return mInstance;
    }

    public EventHandler()
    {
        mEventHandler = Collections.synchronizedList(new ArrayList<Handler>());
    }

    public void addHandler(Handler handler)
    {
        // The contains check keeps each handler at most once, so every event reaches it only once.
        if (!mEventHandler.contains(handler))
        {
            mEventHandler.add(handler);
        }
    }

    public void clearHanlder(){
        if(mEventHandler!=null){
            mEventHandler.clear();
        }
    }
    
    public void removeHandler(Handler handler)
    {
        mEventHandler.remove(handler);
    }

    public void callback(int who, Bundle obj)
    { 
        for (int i = 0; i < mEventHandler.size(); i++)
        {
            try
            {
                // Each handler needs its own Message because one Message can be queued only once,
                // but all of them share the same Bundle.
                Message msg = Message.obtain();
                msg.what = who;
                msg.obj = obj;
                // Queues the message on the handler's own thread; a failure is logged and the loop
                // moves on to the next handler.
                mEventHandler.get(i).sendMessage(msg);
            }
            catch (Exception e)
            {
                Logger.error(TAG, e);
            }
        }
        // Clears the flag when the Bundle is null or lacks isOutFromPlayer, which defaults to
        // false; only isOutFromPlayer=true leaves it unchanged.
        if(who == EventHandler.MediaPlayerEncounteredError) {
            if(obj == null) {
            	PlayerConfig.isPlaybackSoftDecode = false;
                        
            } else {
            	boolean isOutFromPlayer = obj.getBoolean("isOutFromPlayer", false);
            	if (!isOutFromPlayer) {
                    PlayerConfig.isPlaybackSoftDecode = false;
                
            	}
            }
        }
    }

}
