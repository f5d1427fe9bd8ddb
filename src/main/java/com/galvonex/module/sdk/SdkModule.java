package com.galvonex.module.sdk;

// SKELETON
public class SdkModule {
}
