package com.melleno.android.lib.fingerprintidentify.manager;

// SKELETON
public class FingerprintManagerWrapper {
}
