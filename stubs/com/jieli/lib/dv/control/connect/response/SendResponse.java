// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.connect.response;

/** Result of handing one command to the socket: 1 written, -1 not written. */
public interface SendResponse {
    void onResponse(Integer integerCode);
}
