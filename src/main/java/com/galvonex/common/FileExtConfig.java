package com.galvonex.common;

// SKELETON
public class FileExtConfig {
}
