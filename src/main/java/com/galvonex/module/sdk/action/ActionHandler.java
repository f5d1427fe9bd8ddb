package com.galvonex.module.sdk.action;

// SKELETON
public interface ActionHandler {
}
