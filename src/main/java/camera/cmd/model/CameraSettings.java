/*
 * Holds a stream mode and index with getters and setters over just those two fields; the remaining
 * callback methods and ListCallback have empty bodies, so calling them has no effect.
 */
package camera.cmd.model;

import java.util.List;

public class CameraSettings {

    /**
     * Defaults to 1; getMode and getStreamMode both return this field.
     */
    public int mode = 1;
    /**
     * Defaults to -1 until setIndex is called; getIndex and getStreamFormat both return this
     * field.
     */
    public int index = -1;

    public int getIndex() {
        return index;
    }

    public int getMode() {
        return mode;
    }

    /** rts_type of the device description (0 JPEG, 1 H.264), kept in mode. */
    public int getStreamMode() {
        return mode;
    }

    /** net_type of the device description (0 TCP, 1 UDP), kept in index. */
    public int getStreamFormat() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListCallback(ListCallback listCallback) {
    }

    public void onDeviceName(String name) {
    }

    public void onDeviceType(String type) {
    }

    public void onSupportedTopics(String[] topics) {
    }

    public void onFirmwareHint(String hint) {
    }

    public void onProductHint(String hint) {
    }

    public void onMenuKeys(String[] key) {
    }

    public void onMenuValues(String[] values) {
    }

    public void onSettingKeys(String[] key) {
    }

    public void onSettingValues(String[] values) {
    }

    public void onCapabilityKeys(String[] key) {
    }

    public void setSupportsVideo(boolean supportsVideo) {
    }

    public void setSupportsPhoto(boolean supportsPhoto) {
    }

    public void onStatusText(String text) {
    }

    public static class ListCallback {
        public void onItems(List<String> items) {
        }
    }
}
