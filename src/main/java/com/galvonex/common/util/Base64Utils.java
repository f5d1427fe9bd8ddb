package com.galvonex.common.util;

// SKELETON
public class Base64Utils {
}
