package com.galvonex.common.floatwindow;

// SKELETON
public class SystemAlertHelper {
}
