package com.galvonex.utils;

// SKELETON
public class ScreenUtils {
}
