// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.json.bean;

import androidx.collection.ArrayMap;

/** One message from the device: topic, error type (0 = success) and string parameters. */
public class NotifyInfo {
    private final String topic;
    private final int errorType;
    private final ArrayMap<String, String> params;

    public NotifyInfo(String topic, int errorType, ArrayMap<String, String> params) {
        this.topic = topic;
        this.errorType = errorType;
        this.params = params;
    }

    public String getTopic() {
        return topic;
    }

    public int getErrorType() {
        return errorType;
    }

    public ArrayMap<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "NotifyInfo{topic=" + topic + ", errorType=" + errorType + ", params=" + params + "}";
    }
}
