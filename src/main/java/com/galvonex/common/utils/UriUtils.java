package com.galvonex.common.utils;

// SKELETON
public class UriUtils {
}
