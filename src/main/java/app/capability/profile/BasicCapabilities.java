/*
 * No overrides: behaves exactly as DefaultCapabilities, as a separate type.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class BasicCapabilities extends DefaultCapabilities {
}
