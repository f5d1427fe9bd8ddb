package com.melleno.android.lib.fingerprintidentify.base;

// SKELETON
public class AbstractFingerprintIdentify {
}
