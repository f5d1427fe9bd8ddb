package com.melleno.android.lib.fingerprintidentify;

// SKELETON
public class FingerprintIdentify {
}
