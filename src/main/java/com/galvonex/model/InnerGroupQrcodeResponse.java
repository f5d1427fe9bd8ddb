package com.galvonex.model;

// SKELETON
public class InnerGroupQrcodeResponse {
}
