/*
 * Alternate preview off and default storage off; every other answer inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class MinimalCapabilities extends DefaultCapabilities {
    @Override
    public boolean usesAltPreview() {
        return false;
    }

    @Override
    public boolean usesDefaultStorage() {
        return false;
    }
}
