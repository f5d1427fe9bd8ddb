package com.galvonex.common.util.alert;

// SKELETON
public class SystemAlertHelper {
}
