package com.galvonex.log;

// SKELETON
public class LogInitParams {
}
