package com.galvonex.android.service.base;

/**
 * Marks classes whose members are read by name (JSON data of bridge calls, bridge modules).
 */
public interface IProguard {
}
