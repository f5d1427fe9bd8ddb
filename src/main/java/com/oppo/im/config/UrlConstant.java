package com.oppo.im.config;

// SKELETON
public class UrlConstant {
}
