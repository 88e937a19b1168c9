/*
 * No overrides: answers exactly as DefaultCapabilities, under its own type.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class StandardCapabilities extends DefaultCapabilities {
}
