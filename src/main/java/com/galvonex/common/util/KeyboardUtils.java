package com.galvonex.common.util;

// SKELETON
public class KeyboardUtils {
}
