package com.galvonex.framework.router;

// SKELETON
public class RouterRequest {
}
