package com.galvonex.common.ui;

// SKELETON
public class NoScrollViewPager {
}
