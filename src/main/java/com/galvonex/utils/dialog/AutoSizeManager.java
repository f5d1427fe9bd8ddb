package com.galvonex.utils.dialog;

// SKELETON
public class AutoSizeManager {
}
