/*
 * Plays an RTSP stream by driving an RtspDecoder and drawing its decoded bitmaps onto a
 * SurfaceView. open() builds the decoder if needed, starts decoding on a max-priority thread, then
 * polls for up to about 8 s for the first frame. onFrameDecoded starts a RefreshFrameThread that
 * pulls frames from the decoder, locks a canvas, draws them, and can pace itself by how many
 * frames are cached. The opening flag is shared so stop() waits for an open in progress. Decode
 * errors lead to stop() followed by event 266.
 */
package app.stream.decoder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalterex.libs.player.EventHandler;

import app.player2.PlayerConfig;
import app.player.view.PlayerViewListener;
import app.player.view.SurfacePlayer;
import app.threads.CancellableTimer;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ThreadUtils;
import rtsp.decoder.DecodeListener;
import rtsp.decoder.DecodedFrame;
import rtsp.decoder.FrameSize;
import rtsp.decoder.RtspDecoder;

import java.util.TimerTask;

public class RtspDirectMediaPlayer extends SurfacePlayer implements PlayerViewListener, DecodeListener {
   /**
    * When true, the refresh loop sleeps after each frame to hold about frameIntervalMs per frame;
    * when false it draws as soon as frames are available.
    */
   public boolean paced = false;
   public RtspDecoder decoder;
   public CancellableTimer dropTimer;
   public RefreshFrameThread refreshThread;
   public int frameIntervalMs = 33;
   /**
    * Destination rectangle for drawBitmap, recomputed when the view height no longer matches it or
    * needsCanvas is set.
    */
   public Rect displayRect = new Rect();
   public boolean firstFrameShown = false;
   /**
    * Counted once per drawn frame, and only while decoder logging is on; dropTimer logs it and
    * resets it to 0 every second.
    */
   public int droppedFrames = 0;
   /**
    * Cache depth thresholds read by the pacing step; onSizeChanged replaces both defaults.
    */
   public int maxCachedFrames = 10;
   public int minCachedFrames = 2;
   /**
    * True while open() waits for the first frame; stop() polls it so it does not end the decoder
    * under a running open.
    */
   public boolean opening = false;

   public RtspDirectMediaPlayer(SurfaceView surfaceView, Context context) {
      super(surfaceView, context);
      // surfaceChanged sets needsCanvas so the next drawn frame recomputes displayRect; the
      // created and destroyed callbacks toggle surfaceCreated, which the refresh loop checks
      // before it locks any canvas.
      this.surfaceCallback = new SurfaceHolder.Callback() {
         @Override
         public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.w("RtspDirectMediaPlayer", "--surfaceChanged--:width-" + width + ",height-" + height + ",format:" + format
                  + ",mSurfaceView.getWidth():" + RtspDirectMediaPlayer.this.surfaceView4.getWidth() + ",mSurfaceView.getHeight():" + RtspDirectMediaPlayer.this.surfaceView4.getHeight());
            RtspDirectMediaPlayer.this.needsCanvas = true;
         }

         @Override
         public void surfaceCreated(SurfaceHolder holder) {
            Logger.w("RtspDirectMediaPlayer", "--surfaceCreated-- " + holder.getSurface().isValid());
            RtspDirectMediaPlayer.this.surfaceCreated = true;
         }

         @Override
         public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.w("RtspDirectMediaPlayer", "--surfaceDestroyed--");
            RtspDirectMediaPlayer.this.surfaceCreated = false;
         }
      };
      this.surfaceView4.getHolder().addCallback(this.surfaceCallback);
   }

   /**
    * Builds a new RtspDecoder from the inherited autoLayout, autoPlay and parent size, and
    * registers this player as its listener so frames and status reach onFrameDecoded and
    * onDecodeStatus.
    */
   public void initDecoder() {
      Logger.w("RtspDirectMediaPlayer", "init");
      // The callback is added again here because stop() removes it from the holder.
      this.surfaceView4.getHolder().addCallback(this.surfaceCallback);
      // The return value is ignored; the call matters because it sets surfaceCreated when the
      // surface is already valid.
      this.checkSurfaceReady();
      this.decoder = new RtspDecoder();
      this.decoder.setUseTcp(this.autoLayout);
      this.decoder.setLowDelay(this.autoPlay);
      this.decoder.setDisplaySize(this.surfaceParentWidth, this.surfaceParentHeight);
      this.decoder.init();
      this.decoder.setDecoderListener(this);
   }

   /**
    * Returns false while the holder is still creating or the surface is invalid. It can set
    * surfaceCreated to true but never to false.
    */
   public final boolean checkSurfaceReady() {
      if (this.surfaceView4 != null && this.surfaceView4.getHolder() != null) {
         if (this.surfaceView4.getHolder().isCreating()) {
            return false;
         }

         if (this.surfaceView4.getHolder().getSurface().isValid()) {
            Logger.w("RtspDirectMediaPlayer", "mSurfaceView.isValid=true");
            this.surfaceCreated = true;
            return true;
         }
      }

      return false;
   }

   /**
    * Only signals the thread and drops the reference, without waiting for it to exit, so the loop
    * may still finish its current iteration.
    */
   public void stopRefreshThread() {
      if (this.refreshThread != null) {
         this.refreshThread.stopThread();
         this.refreshThread = null;
      }
   }

   @Override
   public void onFrameDecoded(DecodedFrame cacheBitmap) {
      // Only the first frame after open acts here; later frames are reached by the refresh thread
      // through getShowBitmap. Setting firstFrameShown ends open()'s wait loop, and stop() clears
      // it so the next open raises event 274 again.
      if (!this.firstFrameShown) {
         this.firstFrameShown = true;
         this.playerState = PlayerState.PLAYER_PLAYING;
         Logger.w("RtspDirectMediaPlayer", "the tcp first frame is come.");
         EventHandler.getInstance().callback(274, null);
         if (this.refreshThread == null) {
            this.refreshThread = new RefreshFrameThread("frame_refresh");
            this.refreshThread.setPriority(8);
            this.refreshThread.start();
         }
      }

   }

   @Override
   public void onSizeChanged(int max, int min) {
      this.maxCachedFrames = max;
      this.minCachedFrames = min;
      Logger.w("RtspDirectMediaPlayer", "setCachaBtimapFrame max:" + this.maxCachedFrames + " min:" + this.minCachedFrames);
   }

   @Override
   public void onDecodeStatus(int status) {
      // Any nonzero status counts as failure. stop() and the error event run on a new thread
      // rather than the calling one.
      if (status != 0) {
         // Setting PLAYER_ERR first also ends open()'s wait loop early, so a pending open returns
         // -1.
         this.playerState = PlayerState.PLAYER_ERR;
         (new NamedRunnable("stop") {
            @Override
            public void vrun() {
                  RtspDirectMediaPlayer.this.stop();
               Bundle bundle = new Bundle();
               bundle.putInt("err_type", 1);
               EventHandler.getInstance().callback(266, bundle);
            }
         }).start();
      }
   }

   @Override
   public void onProgress(int progress) {
   }

   @Override
   public void onPicture(FrameSize frameSize) {
      // Example: a reported 1278x719 frame keeps that visible size and gets a video size of
      // 1280x720, since 1278 % 8 = 6 adds 2 and 719 % 8 = 7 adds 1.
      this.visibleHeight = frameSize.height;
      this.visibleWidth = frameSize.width;
      // Round the frame size up to a multiple of 8
      this.videoWidth = this.visibleWidth + (this.visibleWidth % 8 == 0 ? 0 : 8 - this.visibleWidth % 8);
      this.videoHeight = this.visibleHeight + (this.visibleHeight % 8 == 0 ? 0 : 8 - this.visibleHeight % 8);
      // Layout then uses the new video size.
      this.requestLayout();
   }

   @Override
   public void onSurfaceChanged(int painmode) {
   }

   @Override
   public boolean takeSnapshot(String pathName) {
      return false;
   }

   @Override
   public synchronized void detachView() {
      Logger.w("RtspDirectMediaPlayer", "destroy");
      // The decoder and refresh thread are ended before the inherited detach runs.
      this.stop();
      super.detachView();
   }

   @Override
   public boolean isPlaying() {
      return this.playerState == PlayerState.PLAYER_PLAYING;
   }

   @Override
   public void togglePause() {
      // paused does not stop drawing; the refresh loop uses it to mirror each frame horizontally,
      // and pause2 clears it.
      this.paused = !this.paused;
   }

   @Override
   public void pause() {
      // Only the drawing thread stops; the decoder keeps running, and resume() starts a new
      // refresh thread.
      Logger.w("RtspDirectMediaPlayer", "pause");
      if (this.refreshThread != null) {
         this.refreshThread.stopThread();
         this.refreshThread = null;
      }

      this.playerState = PlayerState.PLAYER_PAUSE;
   }

   @Override
   public void pause2() {
      this.paused = false;
   }

   @Override
   public void resume() {
      Logger.w("RtspDirectMediaPlayer", "play");
      // Without a decoder there is nothing to pull frames from, so only the state changes.
      if (this.decoder != null && this.refreshThread == null) {
         this.refreshThread = new RefreshFrameThread("frame_refresh");
         this.refreshThread.setPriority(8);
         this.refreshThread.start();
      }

      this.playerState = PlayerState.PLAYER_PLAYING;
   }

   @Override
   public synchronized int open(final String url, int mode) {
      // Returns 0 at once when already preparing or playing; otherwise it blocks the caller until
      // the first frame arrives, an error is set, or the wait runs out.
      if (this.playerState != PlayerState.PLAYER_PREPARING && this.playerState != PlayerState.PLAYER_PLAYING) {
         // Lets stop() on another thread wait for this open to finish before it ends the decoder.
         this.opening = true;
         if (this.decoder == null || !this.decoder.initialized) {
            this.initDecoder();
         }

         Logger.w("RtspDirectMediaPlayer", "LIVE set media:" + url);
         this.playerState = PlayerState.PLAYER_PREPARING;
         this.needsCanvas = true;
         // decode() runs on this thread until it returns. On an exception the state becomes
         // PLAYER_ERR, which ends the wait loop below, and a PlayerStopTask performs the stop and
         // raises event 266.
         Thread decodeThread = new Thread(() -> {
            try {
               // Clears any refresh thread left from an earlier run, so onFrameDecoded starts a
               // fresh one for this stream.
               RtspDirectMediaPlayer.this.stopRefreshThread();
               RtspDirectMediaPlayer.this.decoder.setRtspUrl(url);
               RtspDirectMediaPlayer.this.decoder.setDisplaySize(RtspDirectMediaPlayer.this.surfaceParentWidth, RtspDirectMediaPlayer.this.surfaceParentHeight);
               RtspDirectMediaPlayer.this.decoder.decode();
               Logger.w("RtspDirectMediaPlayer", "decoder.decode() end");
            } catch (Exception e) {
               Logger.exception("RtspDirectMediaPlayer", e);
               RtspDirectMediaPlayer.this.opening = false;
               RtspDirectMediaPlayer.this.playerState = PlayerState.PLAYER_ERR;
               (new PlayerStopTask(RtspDirectMediaPlayer.this, "stop")).start();
            }
            Logger.w("RtspDirectMediaPlayer", "rtsp-decode inner end");
         });
         decodeThread.setPriority(Thread.MAX_PRIORITY);
         decodeThread.start();
         int time = 0;

         // Polls every 300 ms. With no first frame and no error it sleeps 27 times, ending with
         // time 8100, about 8.1 s.
         while (time < 8000 && !this.firstFrameShown && this.playerState != PlayerState.PLAYER_ERR) {
            ThreadUtils.sleep(300L);
            time += 300;
            Logger.w("RtspDirectMediaPlayer", "wait preview first frame show: " + time);
         }

         this.opening = false;
         // time below 8000 means the loop ended early through a first frame or an error, and the
         // error case is excluded here, so only a shown first frame returns 0.
         if (time < 8000 && this.playerState != PlayerState.PLAYER_ERR) {
            return 0;
         } else {
            Logger.error("RtspDirectMediaPlayer", "wait preview first frame show timeout 8s or  curStatus is:" + this.playerState);
            return -1;
         }
      } else {
         return 0;
      }
   }

   @Override
   public void stop() {
      Logger.w("RtspDirectMediaPlayer", "stop");
      int time = 0;

      // Waits for at most 10 sleeps of 300 ms (3000 ms) for a concurrent open() to clear opening,
      // then clears it regardless.
      while (this.opening && time < 3000) {
         ThreadUtils.sleep(300L);
         time += 300;
      }

      this.opening = false;
      // The drawing thread is signalled before decodeEnd is called.
      if (this.refreshThread != null) {
         this.refreshThread.stopThread();
         this.refreshThread = null;
      }

      if (this.decoder != null) {
         this.decoder.decodeEnd(0);
      }

      if (this.surfaceView4 != null) {
         // initDecoder adds the callback again on the next open.
         this.surfaceView4.getHolder().removeCallback(this.surfaceCallback);
      }

      this.playerState = PlayerState.PLAYER_STOP;
      // Resetting this lets the next open wait for a new first frame and lets onFrameDecoded start
      // a refresh thread again.
      this.firstFrameShown = false;
      this.handler.removeMessages(1);
      Logger.w("RtspDirectMediaPlayer", "stop done");
   }

   @Override
   public long getCurrentPosition() {
      return 0L;
   }

   @Override
   public long getDuration() {
      return 0L;
   }

   @Override
   public void seekTo(long time) {
   }

   /**
    * Pulls frames from the decoder and draws them until stopThread clears running. lock is used
    * only for waits, so stopThread can wake the short idle wait.
    */
   public class RefreshFrameThread extends Thread {
      public boolean running = false;
      public Object lock = new Object();

      public RefreshFrameThread(String name) {
         super(name);
      }

      /**
       * notify wakes a 5 ms idle wait early. Because the paced sleep holds the same lock, the
       * caller can block here until that sleep ends, at most twice frameIntervalMs.
       */
      public void stopThread() {
         this.running = false;
         synchronized(this.lock) {
            this.lock.notify();
         }
      }

      @Override
      public void run() {
         this.running = true;
         Logger.w("RtspDirectMediaPlayer", "RefreshFrameThread started...");
         Paint mPainter = new Paint();
         mPainter.setAntiAlias(true);
         mPainter.setFilterBitmap(true);
         // Flags 1 and 2 are Paint.ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG; this filter is applied
         // only to hardware canvases.
         PaintFlagsDrawFilter df = new PaintFlagsDrawFilter(0, 3);
         // Kept across iterations because a locked canvas may stay unposted until the next drawn
         // frame.
         Canvas canvas = null;
         long nextFrameWaits = 0L;

         while(this.running) {
            long t1 = System.currentTimeMillis();
            DecodedFrame cmap = RtspDirectMediaPlayer.this.decoder.getShowBitmap();
            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
               Log.v("RtspDirectMediaPlayer", "getShowCacheBitmap cost = " + (System.currentTimeMillis() - t1) + ", cmap == null : " + (cmap == null));
            }

            // With no frame ready it waits up to 5 ms and tries again; stopThread can cut the wait
            // short.
            if (cmap == null) {
               try {
                  synchronized(this.lock) {
                     this.lock.wait(5L);
                  }
               } catch (InterruptedException ignored) {
               }
            } else {
               try {
                  if (RtspDirectMediaPlayer.this.surfaceCreated) {
                     boolean isHwRender = false;
                     // While the inherited surfaceReady flag is set, up to six frames in a row are
                     // taken but not drawn, marked ready or uncounted. The seventh clears the
                     // flag, resets the count and draws.
                     if (RtspDirectMediaPlayer.this.surfaceReady && RtspDirectMediaPlayer.this.frameCount < 6) {
                        ++RtspDirectMediaPlayer.this.frameCount;
                     } else {
                        RtspDirectMediaPlayer.this.frameCount = 0;
                        RtspDirectMediaPlayer.this.surfaceReady = false;
                        // A canvas is still held only if surfaceCreated or surfaceReady changed
                        // after it was locked; it must be posted before another lock.
                        if (canvas != null) {
                           RtspDirectMediaPlayer.this.surfaceView4.getHolder().unlockCanvasAndPost(canvas);
                        }

                        if (RtspDirectMediaPlayer.this.surfaceView4.getHolder().getSurface().isValid()) {
                           // On API 26 and later a hardware canvas is tried. If it returns null,
                           // nothing is drawn this round and the loop moves on.
                           if (Build.VERSION.SDK_INT >= 26) {
                              canvas = RtspDirectMediaPlayer.this.surfaceView4.getHolder().lockHardwareCanvas();
                              if (canvas != null) {
                                 isHwRender = true;
                                 canvas.setDrawFilter(df);
                                 if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                                    Log.v("RtspDirectMediaPlayer", "isHw render true");
                                 }
                              }
                           } else {
                              isHwRender = false;
                              canvas = RtspDirectMediaPlayer.this.surfaceView4.getHolder().lockCanvas();
                           }

                           if (canvas != null) {
                              // under the frame's lock: the decoder recycles its frames when it ends
                              synchronized (cmap) {
                              if (cmap != null && cmap.bitmap != null && !cmap.bitmap.isRecycled()) {
                                 long drawStart = System.currentTimeMillis();
                                 if (RtspDirectMediaPlayer.this.surfaceView4.getHeight() != RtspDirectMediaPlayer.this.displayRect.height() || RtspDirectMediaPlayer.this.needsCanvas) {
                                    RtspDirectMediaPlayer.this.computeCanvasSize(RtspDirectMediaPlayer.this.displayRect, cmap.bitmap.getWidth(), cmap.bitmap.getHeight(), RtspDirectMediaPlayer.this.surfaceView4.getWidth(), RtspDirectMediaPlayer.this.surfaceView4.getHeight());
                                 }

                                 // Mirrors the frame horizontally about the view centre.
                                 if (RtspDirectMediaPlayer.this.paused) {
                                    canvas.scale(-1.0F, 1.0F, (float)(RtspDirectMediaPlayer.this.surfaceView4.getWidth() / 2), (float)(RtspDirectMediaPlayer.this.surfaceView4.getHeight() / 2));
                                 }

                                 // The Paint, with its anti-aliasing and bitmap filtering, is used
                                 // only on a hardware canvas.
                                 canvas.drawBitmap(cmap.bitmap, null, RtspDirectMediaPlayer.this.displayRect, isHwRender ? mPainter : null);
                                 if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                                    Log.v("RtspDirectMediaPlayer", "cmap.dts  drawBitmap=" + (System.currentTimeMillis() - drawStart));
                                 }

                                 // Marks the frame ready and lowers validCacheBitmapNum, the cache
                                 // count the pacing step reads.
                                 cmap.ready = true;
                                 if (RtspDirectMediaPlayer.this.decoder != null) {
                                    RtspDirectMediaPlayer.this.decoder.validCacheBitmapNum--;
                                 }

                                 if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                                    ++RtspDirectMediaPlayer.this.droppedFrames;
                                    Log.v("RtspDirectMediaPlayer", "cmap.dts=" + cmap.timestamp + ", wTime = " + nextFrameWaits + ", drawBitmap cost = " + (System.currentTimeMillis() - t1));
                                 }
                              }
                              }

                              // surfaceReady was cleared above, so this normally posts the canvas
                              // in the same iteration.
                              if (RtspDirectMediaPlayer.this.surfaceCreated && !RtspDirectMediaPlayer.this.surfaceReady) {
                                 RtspDirectMediaPlayer.this.surfaceView4.getHolder().unlockCanvasAndPost(canvas);
                                 canvas = null;
                              }
                           }
                        } else if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                           Log.v("RtspDirectMediaPlayer", "mSurfaceView.getHolder().getSurface().isValid()");
                        }
                     }
                  }

                  if (RtspDirectMediaPlayer.this.paced) {
                     synchronized(this.lock) {
                        // Shorten or lengthen the wait depending on how many decoded frames are cached
                        int cacheCount = RtspDirectMediaPlayer.this.decoder.validCacheBitmapNum;
                        int adjustMs = 0;
                        // Example with frameIntervalMs 33, min 2, max 10: a count of 1 adds 8 ms;
                        // a count above 6 subtracts 16 ms; 6 subtracts 11 ms; 2 to 5, or a
                        // negative count, adds nothing.
                        if (cacheCount < RtspDirectMediaPlayer.this.minCachedFrames && cacheCount >= 0) {
                           adjustMs = RtspDirectMediaPlayer.this.frameIntervalMs / 4;
                        } else if (cacheCount > RtspDirectMediaPlayer.this.maxCachedFrames * 2 / 3) {
                           adjustMs = -RtspDirectMediaPlayer.this.frameIntervalMs / 2;
                        } else if (cacheCount > RtspDirectMediaPlayer.this.maxCachedFrames / 2) {
                           adjustMs = -RtspDirectMediaPlayer.this.frameIntervalMs / 3;
                        }

                        // The time already spent since t1 is taken off, and the result is capped
                        // at twice the interval (66 ms by default). A value of 0 or less skips the
                        // sleep.
                        nextFrameWaits = (long)RtspDirectMediaPlayer.this.frameIntervalMs + (long)adjustMs - (System.currentTimeMillis() - t1);
                        nextFrameWaits = Math.min(nextFrameWaits, (long)(RtspDirectMediaPlayer.this.frameIntervalMs * 2));
                        if (nextFrameWaits > 0L) {
                           long startPace = System.currentTimeMillis();

                           // Sleeps in halves of the target until it has fully elapsed; for
                           // example, a 40 ms target sleeps 20 ms at a time until 40 ms have
                           // passed.
                           do {
                              ThreadUtils.sleep(nextFrameWaits / 2L);
                           } while(System.currentTimeMillis() - startPace < nextFrameWaits);
                        }
                     }
                  }
               } catch (Exception e) {
                  Logger.exception("RtspDirectMediaPlayer", e);
               } finally {
                  // Runs after every fetched frame, but creates the one-second log timer only
                  // once, while dropTimer is null; the loop exit cancels it.
                  if (PlayerConfig.isShowDropFrameNum && RtspDirectMediaPlayer.this.dropTimer == null) {
                     RtspDirectMediaPlayer.this.dropTimer = new CancellableTimer("log_refresh_num");
                     RtspDirectMediaPlayer.this.dropTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                           if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                              Log.e("RtspDirectMediaPlayer", "refreshNum num = " + RtspDirectMediaPlayer.this.droppedFrames + ", validCacheBitmapNum = " + RtspDirectMediaPlayer.this.decoder.validCacheBitmapNum);
                           }

                           RtspDirectMediaPlayer.this.droppedFrames = 0;
                        }
                     }, 1000L, 1000L);
                  }

               }

               if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                  Log.v("RtspDirectMediaPlayer", "runOneRoune cost = " + (System.currentTimeMillis() - t1));
               }
            }
         }

         Logger.w("RtspDirectMediaPlayer", "RefreshFrameThread exit...");
         // The timer is cancelled and cleared so the next refresh thread can create its own.
         if (PlayerConfig.isShowDropFrameNum && RtspDirectMediaPlayer.this.dropTimer != null) {
            Logger.w("RtspDirectMediaPlayer", "destory countRefreshFrameTimer.cancel() ");
            RtspDirectMediaPlayer.this.dropTimer.cancel();
            RtspDirectMediaPlayer.this.dropTimer = null;
         }

      }
   }
}
