/*
 * Callback pair that signals when a transfer begins and when it ends.
 */
package app.transport;

public interface TransferCallback {
    void onStart();
    void onFinish();
}
