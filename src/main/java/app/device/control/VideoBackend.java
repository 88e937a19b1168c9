/*
 * Two calls every video backend offers: start it, configure it from a message.
 */
package app.device.control;

import ixrilin.IxriLinReturnMsg;

public interface VideoBackend {

    public void start();
    public void configure(IxriLinReturnMsg ixriLinReturnMsg);
}
