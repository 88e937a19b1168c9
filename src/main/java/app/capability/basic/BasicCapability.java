/*
 * Empty subclass, so it behaves exactly like DefaultCapabilities.
 */
package app.capability.basic;

import app.capability.DefaultCapabilities;

public class BasicCapability extends DefaultCapabilities {

}
