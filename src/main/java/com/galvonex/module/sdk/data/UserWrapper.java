package com.galvonex.module.sdk.data;

// SKELETON
public class UserWrapper {
}
