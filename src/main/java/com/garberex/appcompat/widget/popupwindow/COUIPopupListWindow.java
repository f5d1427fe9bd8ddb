package com.garberex.appcompat.widget.popupwindow;

// SKELETON
public class COUIPopupListWindow {
}
