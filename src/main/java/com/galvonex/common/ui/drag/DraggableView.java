package com.galvonex.common.ui.drag;

// SKELETON
public class DraggableView {
}
