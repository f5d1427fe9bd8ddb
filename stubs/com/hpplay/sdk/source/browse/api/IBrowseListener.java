/* Stand-in for the Lebo cast SDK (a screen-casting host and its receiver devices), not served by any registry: no receiver is ever found or reached on this machine. */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
