// Stand-in for the framework's EventBus message event: a type and its data (also known as params).
package com.quaralia.core.receiver;

import java.util.HashMap;
import java.util.Map;

public class MsgEvent {
    public final int type;
    public final Map<String, Object> data;
    public final Map<String, Object> params;

    public MsgEvent(int type, Map<String, Object> data) {
        this.type = type;
        this.data = params = data != null ? data : new HashMap<String, Object>();
    }
}
