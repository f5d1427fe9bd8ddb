package com.galvonex.common.view.floating;

// SKELETON
public class FloatViewController {
}
