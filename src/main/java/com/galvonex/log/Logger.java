package com.galvonex.log;

// SKELETON
public class Logger {
}
