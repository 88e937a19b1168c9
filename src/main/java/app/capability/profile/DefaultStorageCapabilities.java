/*
 * Default capabilities except default storage is used; all else inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class DefaultStorageCapabilities extends DefaultCapabilities {
    @Override
    public boolean usesDefaultStorage() {
        return true;
    }
}
