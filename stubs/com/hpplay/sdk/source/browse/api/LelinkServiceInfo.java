/* Stand-in for the Lebo cast SDK (a screen-casting host and its receiver devices), not served by any registry: no receiver is ever found or reached on this machine. */
package com.hpplay.sdk.source.browse.api;

/** A cast receiver found on the local network. */
public class LelinkServiceInfo {
    private final String uid;
    private final String name;
    private final String ip;
    private final String types;

    public LelinkServiceInfo(String uid, String name, String ip, String types) {
        this.uid = uid;
        this.name = name;
        this.ip = ip;
        this.types = types;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getTypes() {
        return types;
    }
}
