package com.galvonex.web.hybrid;

import java.io.InputStream;
import java.util.Map;

/**
 * Builds the engine's own response type for a locally served resource, so the loaders need not
 * know which engine runs the page.
 */
public interface ResponseInterceptor<WRR> {

    WRR create(String mimeType, String encoding, InputStream content);

    void addHeaders(WRR response, Map<String, String> headers);
}
