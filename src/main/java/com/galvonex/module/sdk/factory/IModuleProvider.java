package com.galvonex.module.sdk.factory;

// SKELETON
public interface IModuleProvider {
}
