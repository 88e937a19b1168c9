/*
 * Callbacks reporting surface mode changes, video size changes and progress values.
 */
package app.player.view;

public interface PlayerViewListener {
    void onSurfaceChanged(int surfaceType);
    void onSizeChanged(int videoWidth, int videoHeight);
    void onProgress(int progress);
}
