package com.galvonex.common.ui.widget;

// SKELETON
public class PressAlphaImageView {
}
