package com.galvonex.navigatorlib.util;

// SKELETON
public class SystemPropertyUtils {
}
