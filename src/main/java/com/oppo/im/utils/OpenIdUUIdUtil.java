package com.oppo.im.utils;

// SKELETON
public class OpenIdUUIdUtil {
}
