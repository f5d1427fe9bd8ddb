package com.garberex.appcompat.widget.floatingbutton;

// SKELETON
public class FloatingScaleAnimation {
}
