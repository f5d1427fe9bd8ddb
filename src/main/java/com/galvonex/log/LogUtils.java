package com.galvonex.log;

// SKELETON
public class LogUtils {
}
