package com.melvarex.x.collect;

// SKELETON
public class AbstractCollector {
}
