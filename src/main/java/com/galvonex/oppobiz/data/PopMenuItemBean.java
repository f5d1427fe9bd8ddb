package com.galvonex.oppobiz.data;

// SKELETON
public class PopMenuItemBean {
}
