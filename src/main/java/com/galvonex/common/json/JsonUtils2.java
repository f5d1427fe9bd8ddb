package com.galvonex.common.json;

// SKELETON
public class JsonUtils2 {
}
