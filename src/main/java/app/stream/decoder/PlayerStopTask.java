/*
 * Used by RtspDirectMediaPlayer when its decode thread throws: the player is stopped first, then
 * listeners get event 266, so a handler sees the stopped state.
 */
package app.stream.decoder;

import android.os.Bundle;

import com.dalterex.libs.player.EventHandler;

import app.threads.NamedRunnable;

/**
 * Stops the player through stop(), then raises event 266 with err_type 1.
 */
public class PlayerStopTask extends NamedRunnable {
   public final RtspDirectMediaPlayer player;

   public PlayerStopTask(RtspDirectMediaPlayer p, String name) {
      super(name);
      this.player = p;
   }

   @Override
   public void vrun() {
      this.player.stop();
      Bundle vod = new Bundle();
      vod.putInt("err_type", 1);
      EventHandler.getInstance().callback(266, vod);
   }
}
