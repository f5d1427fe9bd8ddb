package com.galvonex.utils;

// SKELETON
public class TextSpanUtils {
}
