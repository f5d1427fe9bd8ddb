package com.garberex.appcompat.widget;

// SKELETON
public class IgnoreWindowInsetsFrameLayout {
}
