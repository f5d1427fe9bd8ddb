/*
 * Adapter that chooses the provider and receives source ids and status events.
 */
package com.galvonex.location;

public interface LocationConfig {

    int getLocationTypeId();

    void applySourceId(int sourceId);

    void reportEvent(int eventSource, int sourceId);
}
