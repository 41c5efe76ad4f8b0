// Stand-in for the framework's EventBus message event: a type and its data.
package com.quaralia.core.receiver;

import java.util.HashMap;
import java.util.Map;

public class MsgEvent {
    public final int type;
    public final Map<String, Object> data;

    public MsgEvent(int type, Map<String, Object> data) {
        this.type = type;
        this.data = data != null ? data : new HashMap<String, Object>();
    }
}
