package com.galvonex.camera.business;

/**
 * The flash setting of the capture screen: off, auto, on for a photo, or torch (always lit).
 */
public enum FlashState {
    off, auto, on, torch
}
