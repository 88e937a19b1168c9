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

    /** Whether the player offers its playback-speed control. */
    boolean isSpeedEnabled();

    /** Whether the player lets the video be zoomed by pinching. */
    boolean isScaleEnabled();

    /** Whether the video editor offers speed and audio changes and the album has its audio page. */
    boolean isSupported();
}
