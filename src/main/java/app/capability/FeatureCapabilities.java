package app.capability;

/**
 * App-wide feature answers of one app mode (chosen by DeviceRouter.selectProtocol).
 */
public interface FeatureCapabilities {

    boolean supportsWdr();

    boolean supportsSecondary();

    boolean isSpecialMode();

    boolean supportsHwDecode();

    boolean isPrimaryEnabled();

    boolean isLegacyDevice();

    boolean usesAltPreview();

    boolean usesDefaultStorage();

    /** Whether playback restriction checks and battery reports apply in this app mode. */
    boolean isEnabled();

    /** Whether battery values pushed by the camera are shown. */
    boolean isOpenBatteryShow();

    /** Whether the camera module is ready to report the battery level. */
    boolean isReady();

    /** Whether the player offers its playback-speed control. */
    boolean isSpeedEnabled();

    /** Whether the player lets the video be zoomed by pinching. */
    boolean isScaleEnabled();

    /** Whether the video editor offers speed and audio changes and the album has its audio page. */
    boolean isSupported();
}
