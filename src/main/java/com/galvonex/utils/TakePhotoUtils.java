package com.galvonex.utils;

// SKELETON
public class TakePhotoUtils {
}
