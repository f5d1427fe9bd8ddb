// Stand-in for the download SDK's entry type (com.thirdparty.sdk, not served by any registry).
package com.thirdparty.sdk.api;

import com.download.core.engine.DownloadEngine;

public interface Sdk extends DownloadEngine {
}
