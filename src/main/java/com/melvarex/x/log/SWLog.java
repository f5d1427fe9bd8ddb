package com.melvarex.x.log;

// SKELETON
public class SWLog {
}
