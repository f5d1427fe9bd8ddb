package com.galvonex.module.sdk.a;

// SKELETON
public class ActionHandler {
}
