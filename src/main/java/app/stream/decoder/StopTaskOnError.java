/*
 * Stops an RtspDecoderPlayer before raising event 266, so the stop has completed by the time the
 * error reaches event listeners.
 */
package app.stream.decoder;

import android.os.Bundle;

import com.dalterex.libs.player.EventHandler;

import app.threads.NamedRunnable;

/**
 * Calls stop() on the RtspDecoderPlayer, then raises event 266 with err_type 1.
 */
public class StopTaskOnError extends NamedRunnable {
   public final RtspDecoderPlayer player;

   public StopTaskOnError(RtspDecoderPlayer p, String name) {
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
