package com.oppo.im.ui.widget.gesture;

// SKELETON
public class NoPreloadViewPager {
}
