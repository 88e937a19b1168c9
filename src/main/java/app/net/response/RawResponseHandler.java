/*
 * Contract for turning a reply body and HTTP status into a result message.
 */
package app.net.response;

import app.net.model.BaseRspMsg;

public interface RawResponseHandler {

    BaseRspMsg parse(String s, int status);
}
