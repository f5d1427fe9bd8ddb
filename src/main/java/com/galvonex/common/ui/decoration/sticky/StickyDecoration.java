package com.galvonex.common.ui.decoration.sticky;

// SKELETON
public interface StickyDecoration {
}
