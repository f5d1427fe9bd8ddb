package com.galvonex.common;

// SKELETON
public class IdentityTypes {
}
