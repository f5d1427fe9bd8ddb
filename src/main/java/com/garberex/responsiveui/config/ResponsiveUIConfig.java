package com.garberex.responsiveui.config;

// SKELETON
public class ResponsiveUIConfig {
}
