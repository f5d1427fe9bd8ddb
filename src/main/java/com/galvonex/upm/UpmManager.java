package com.galvonex.upm;

// SKELETON
public class UpmManager {
}
