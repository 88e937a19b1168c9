/*
 * Turns numeric player event codes into PlayerViewListener calls. The constructor registers a
 * WeakHandler with the EventHandler singleton, and each message it receives goes to
 * dispatchMessage by its what code and payload. release unregisters and clears that handler, so it
 * should be called once the presenter is finished. Buffering progress is kept in cacheProgress and
 * reported through Runnables posted on the same handler with a delay.
 */
package app.player.presenter;

import android.os.Bundle;
import android.os.Message;

import com.dalterex.app.ui.activity.abs.AbsPlayerUiActivity;
import com.dalterex.libs.player.EventHandler;

import app.player.view.AbstractPlayer;
import app.player2.PlayerListener;
import video.handler.WeakHandler;
import app.util.TextCheckUtils;

public abstract class BasePlayerPresenter {
    public String tag = getClass().getSimpleName();
    /**
     * -1 means no cache percentage has arrived yet, so the first 259 event with any value from 0
     * up counts as a change.
     */
    public int       cacheProgress = -1;
    public AbstractPlayer       player;
    public PlayerViewListener listener;
    public AbsPlayerUiActivity activity;


    public WeakHandler<BasePlayerPresenter> handler=new WeakHandler<BasePlayerPresenter>(this) {
            @Override
            public void handleMessage(Message msg) {
                BasePlayerPresenter.this.dispatchMessage(msg.what,msg.obj);
            }
        };
    ;

    public BasePlayerPresenter(AbsPlayerUiActivity activity,AbstractPlayer player,PlayerViewListener listener) {
        this.activity=activity;
        this.player = player;
        this.listener = listener;
        EventHandler.getInstance().addHandler(handler);
    }


    public Runnable playingRunnable=new Runnable() {
        @Override
        public void run() {
            listener.onPlaying();
        }
    };

    public Runnable progressRunnable=new Runnable() {
        @Override
        public void run() {
            listener.onProgress(cacheProgress);
        }
    };

    public void release(){
        EventHandler.getInstance().removeHandler(handler);
        handler.clear();
    }

    /**
     * For 266 and 4097 the player's state picks between completion and an error. A player in
     * PLAYER_END that implements PlayerListener completes, and any other player reports an error.
     * Codes without a case are ignored.
     */
    public void dispatchMessage(int msg,Object data) {
        switch (msg) {
            case 276:
                listener.onStopped();
                break;
            case 266:
                // playback completed or failed before the end
                if(player.getPlayerState()==AbstractPlayer.PlayerState.PLAYER_END && player instanceof PlayerListener){
                    ((PlayerListener) player).onComplete();
                }else {//这里完成时间数据有多种情况小概率发生
                    if(data!=null){
                        // The error type defaults to 3 when the bundle has no err_type, which
                        // matches the null-data branch below.
                        int errType=((Bundle) data).getInt("err_type",3);
                        listener.onError(errType);
                    }else {
                        listener.onError(3);
                    }
                }
                break;
            case 4097:
                if (player.getPlayerState() == AbstractPlayer.PlayerState.PLAYER_END && player instanceof PlayerListener) {
                    ((PlayerListener) player).onComplete();
                }else {
                    listener.onError(4);
                }
                break;
            case 265:
            // 265 and 4098 share this path. Only a 265 event with a blank or missing url from a
            // PlayerListener player completes playback. Every other case stops the player and
            // hands the url, possibly null, to the listener.
            case 4098:
                //检测播放器完成了格式头解码，启动播放
                String url =null;
                if(data instanceof Bundle){
                    url =((Bundle) data).getString("url");
                }
                if(TextCheckUtils.isBlank(url)  && msg==265 && player instanceof PlayerListener){
                    ((PlayerListener) player).onComplete();
                    return;
                }
                player.stop();
                listener.onUrlReady(url);
                break;

            case 274:
                // Pending progress and playing callbacks are cancelled, so neither fires after
                // this immediate onPlaying.
                handler.removeCallbacks(progressRunnable);
                handler.removeCallbacks(playingRunnable);
                //在未全部下载完,更新进度是100时回到主线程更新
                cacheProgress=100;
                listener.onPlaying();
                break;
            case 259:
                // buffering progress update
                Bundle bundle=(Bundle)data;
                int cachePercent=bundle.getInt("cache_value");
                // Only a changed percentage reschedules anything, and repeating the last value
                // does nothing.
                if(cachePercent !=cacheProgress){
                    cacheProgress=cachePercent;
                    // Example: 100 cancels both callbacks and announces playing after 1.5 s. 40
                    // cancels a pending playing callback and reports 40 after 0.5 s.
                    if (cacheProgress>=100) {
                        handler.removeCallbacks(progressRunnable);
                        handler.removeCallbacks(playingRunnable);
                        handler.postDelayed(playingRunnable, 1500);
                    } else {
                        handler.removeCallbacks(playingRunnable);
                        handler.postDelayed(progressRunnable, 500);
                    }
                }
                break;
            case 260:
                listener.onBufferStart();
                break;
            case 261:
                listener.onLoading();
                break;

            default:
                break;
        }
    }

}
