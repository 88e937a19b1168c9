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
}
