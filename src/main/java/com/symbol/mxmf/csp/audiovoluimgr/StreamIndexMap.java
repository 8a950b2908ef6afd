/*
 * Maps stream names to indexes 0 to 5, and VVS to 99; UiProfile validates stream names by key and
 * StreamToControl by value.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import java.util.HashMap;

class StreamIndexMap extends HashMap {
    final UiProfile profile;

    StreamIndexMap(UiProfile profile) {
        this.profile = profile;
        this.put("VOICECALL", 0);
        this.put("SYSTEM", 1);
        this.put("RING", 2);
        this.put("MUSIC", 3);
        this.put("ALARM", 4);
        this.put("NOTIFICATION", 5);
        this.put("VVS", 99);
    }
}
