/*
 * Callback interface that receives one double value per onValue call.
 */
package app.camera.callback;

public interface DoubleListener {
    void onValue(double value);
}
