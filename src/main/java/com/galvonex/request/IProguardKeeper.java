package com.galvonex.request;

/**
 * Marks classes whose fields are read and written by name (JSON data, bridge payloads).
 */
public interface IProguardKeeper {
}
