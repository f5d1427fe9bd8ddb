package com.galvonex.common.thread;

// SKELETON
public class MainThread {
}
