package com.garberex.appcompat.util;

// SKELETON
public class TintResources {
}
