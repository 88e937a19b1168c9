// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.receiver.listener;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;

/** Receives every message the device sends (replies and pushed notifications alike). */
public interface OnNotifyListener {
    void onNotify(NotifyInfo notifyInfo);
}
