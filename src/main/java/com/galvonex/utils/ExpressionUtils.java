package com.galvonex.utils;

// SKELETON
public class ExpressionUtils {
}
