package com.galvonex.module.sdk;

// SKELETON
public interface ActionHandler {
}
