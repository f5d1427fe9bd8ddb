package com.galvonex.sandbox.auth;

// SKELETON
public class AuthCallback {
}
