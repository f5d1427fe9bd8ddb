package com.galvonex.euterpelib;

/**
 * Log output for the voice library, written by Logger2 when debug mode is on.
 */
public interface BaseConfig {
    void writeLog(String channelId, String msg);
}
