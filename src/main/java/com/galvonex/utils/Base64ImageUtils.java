package com.galvonex.utils;

// SKELETON
public class Base64ImageUtils {
}
