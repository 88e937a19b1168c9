// Stand-in for the base class of the maker's transport library (sdk.core.lib.transport), which is
// not published. Device extends it and uses none of its members.
package sdk.core.lib.transport.model;

public class DeviceInfo {
}
