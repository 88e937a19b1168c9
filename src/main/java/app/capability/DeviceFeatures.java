package app.capability;

/**
 * Feature answers of one connected device (see DeviceCapabilities and its per-SoC subclasses).
 */
public interface DeviceFeatures {

    boolean supportsWdr();

    boolean supportsSecondary();

    boolean isSpecialMode();

    boolean isPrimaryEnabled();

    boolean isLegacyDevice();

    boolean usesAltPreview();

    boolean usesDefaultStorage();
}
