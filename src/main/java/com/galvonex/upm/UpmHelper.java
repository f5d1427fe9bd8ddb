package com.galvonex.upm;

// SKELETON
public class UpmHelper {
}
