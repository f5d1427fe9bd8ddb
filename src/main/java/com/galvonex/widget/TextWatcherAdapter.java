package com.galvonex.widget;

// SKELETON
public class TextWatcherAdapter {
}
