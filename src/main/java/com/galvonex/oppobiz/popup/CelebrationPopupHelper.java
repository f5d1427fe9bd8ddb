package com.galvonex.oppobiz.popup;

// SKELETON
public class CelebrationPopupHelper {
}
