/*
 * Adds nothing; every capability answer comes from DefaultCapabilities.
 */
package app.capability.plain;

import app.capability.DefaultCapabilities;

public class PlainCapability extends DefaultCapabilities {

}
