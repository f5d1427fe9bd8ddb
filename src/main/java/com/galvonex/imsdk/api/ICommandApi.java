package com.galvonex.imsdk.api;

import java.util.Map;

/**
 * Sending commands to the IM service.
 */
public interface ICommandApi {
    void sendCommands(Map<String, String> commands, String targetId);
}
