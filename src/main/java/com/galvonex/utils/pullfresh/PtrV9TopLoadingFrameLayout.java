package com.galvonex.utils.pullfresh;

// SKELETON
public class PtrV9TopLoadingFrameLayout {
}
