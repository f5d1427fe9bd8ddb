package com.galvonex.common.ui.alert;

// SKELETON
public class SystemAlertHelper {
}
