package com.galvonex.utils;

// SKELETON
public class AreaPicker {
}
