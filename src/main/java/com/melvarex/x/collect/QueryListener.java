package com.melvarex.x.collect;

// SKELETON
public interface QueryListener {
}
