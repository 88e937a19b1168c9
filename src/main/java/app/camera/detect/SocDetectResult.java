/*
 * Pairs a detection's valid flag and status code with its device info.
 */
package app.camera.detect;

public class SocDetectResult {
    public boolean valid;
    public int status;
    public SocDetectInfo info;
}
