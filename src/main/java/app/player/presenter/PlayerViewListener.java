/*
 * Callbacks through which a presenter reports loading, errors, playing, stopping, progress,
 * buffering and a resolved URL.
 */
package app.player.presenter;

public interface PlayerViewListener {
     void onLoading();

     void onError(int errType);

     void onPlaying();

     void onStopped();

     void onUrlReady(String url);

     void onProgress(int progress);

     void onBufferStart();
}
