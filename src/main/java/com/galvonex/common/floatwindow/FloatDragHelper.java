package com.galvonex.common.floatwindow;

// SKELETON
public class FloatDragHelper {
}
